/*
 * Stores and reads articles, quizzes, polls, facts and comments in a Room-managed SQLite database
 * for LoeKepoDao. Writes go through per-table adapter objects that each hold one SQL string and
 * bind an entity's fields to its ? placeholders by position. Every suspending write runs on a
 * writable connection inside a transaction. Reads are returned as Flows that prepare a SELECT, map
 * each row back into an entity by column name, and run again whenever a write touches a table they
 * watch. All members share the single RoomDatabase passed to the constructor, and no other state
 * is kept between calls.
 */
package com.example.data.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Suppresses unchecked-cast and deprecation warnings for the whole class; it does not change
 * behaviour.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
class LoeKepoDao_Impl(
  private val __db: RoomDatabase,
) : LoeKepoDao {
  /**
   * Insert adapter for articles. insertArticles hands it the whole list, and it binds and runs its
   * one statement once per entity.
   */
  private val insertAdapterOfArticleEntity: EntityInsertAdapter<ArticleEntity> = object :
      EntityInsertAdapter<ArticleEntity>() {
    // OR REPLACE means an article whose id already exists replaces the stored row instead of
    // failing. isSaved and userReaction are also overwritten with whatever the incoming entity
    // carries.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `articles` (`id`,`title`,`category`,`summary`,`content`,`imageResName`,`authorName`,`publishTime`,`readTimeMinutes`,`viewCount`,`hotCount`,`mindblownCount`,`funnyCount`,`spookyCount`,`isFeatured`,`isTrending`,`isSaved`,`userReaction`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    // Binds by 1-based position, so each index must match the column order in the statement above.
    // Adding a column means changing the column list, the placeholder count and these indexes
    // together.
    protected override fun bind(statement: SQLiteStatement, entity: ArticleEntity) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.title)
      statement.bindText(3, entity.category)
      statement.bindText(4, entity.summary)
      statement.bindText(5, entity.content)
      statement.bindText(6, entity.imageResName)
      statement.bindText(7, entity.authorName)
      statement.bindText(8, entity.publishTime)
      // Int counts are widened to Long because SQLite binds integers as 64-bit values. The read
      // paths narrow them back with toInt().
      statement.bindLong(9, entity.readTimeMinutes.toLong())
      statement.bindLong(10, entity.viewCount.toLong())
      statement.bindLong(11, entity.hotCount.toLong())
      statement.bindLong(12, entity.mindblownCount.toLong())
      statement.bindLong(13, entity.funnyCount.toLong())
      statement.bindLong(14, entity.spookyCount.toLong())
      // Booleans are stored as 1 or 0. The read paths treat any nonzero value as true.
      val _tmp: Int = if (entity.isFeatured) 1 else 0
      statement.bindLong(15, _tmp.toLong())
      val _tmp_1: Int = if (entity.isTrending) 1 else 0
      statement.bindLong(16, _tmp_1.toLong())
      val _tmp_2: Int = if (entity.isSaved) 1 else 0
      statement.bindLong(17, _tmp_2.toLong())
      // userReaction is the only nullable article field, so a null is written as SQL NULL rather
      // than as text. The read paths check isNull before calling getText.
      val _tmpUserReaction: String? = entity.userReaction
      if (_tmpUserReaction == null) {
        statement.bindNull(18)
      } else {
        statement.bindText(18, _tmpUserReaction)
      }
    }
  }

  /**
   * Insert adapter for quizzes, used by insertQuizzes. It binds nine columns in the order the
   * statement declares them.
   */
  private val insertAdapterOfQuizEntity: EntityInsertAdapter<QuizEntity> = object :
      EntityInsertAdapter<QuizEntity>() {
    // A quiz with an existing id is replaced wholesale. The stored isCompleted and lastScore take
    // the incoming entity's values.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `quizzes` (`id`,`title`,`description`,`category`,`totalQuestions`,`imageResName`,`questionsJson`,`isCompleted`,`lastScore`) VALUES (?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: QuizEntity) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.title)
      statement.bindText(3, entity.description)
      statement.bindText(4, entity.category)
      statement.bindLong(5, entity.totalQuestions.toLong())
      statement.bindText(6, entity.imageResName)
      // questionsJson is stored verbatim as text; nothing at this layer parses or checks it.
      statement.bindText(7, entity.questionsJson)
      // isCompleted uses the same 1/0 encoding as the article flags.
      val _tmp: Int = if (entity.isCompleted) 1 else 0
      statement.bindLong(8, _tmp.toLong())
      statement.bindLong(9, entity.lastScore.toLong())
    }
  }

  /**
   * Insert adapter for polls, used by insertPolls. It makes eight positional bindings, and none of
   * them is nullable.
   */
  private val insertAdapterOfPollEntity: EntityInsertAdapter<PollEntity> = object :
      EntityInsertAdapter<PollEntity>() {
    // Replacing on an id conflict means the stored vote counts and userVotedOption come from the
    // incoming entity; they are not added to the old values.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `polls` (`id`,`question`,`optionA`,`optionB`,`votesA`,`votesB`,`category`,`userVotedOption`) VALUES (?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: PollEntity) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.question)
      statement.bindText(3, entity.optionA)
      statement.bindText(4, entity.optionB)
      statement.bindLong(5, entity.votesA.toLong())
      statement.bindLong(6, entity.votesB.toLong())
      statement.bindText(7, entity.category)
      // userVotedOption is an Int stored as a plain integer. This layer gives no meaning to any
      // particular value.
      statement.bindLong(8, entity.userVotedOption.toLong())
    }
  }

  /**
   * Insert adapter for facts, used by insertFacts. Two of its seven columns may be NULL.
   */
  private val insertAdapterOfSavedFactEntity: EntityInsertAdapter<SavedFactEntity> = object :
      EntityInsertAdapter<SavedFactEntity>() {
    // An existing fact with the same id is replaced, including its isLiked flag.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `facts` (`id`,`title`,`factDetail`,`category`,`mythStatement`,`factExplanation`,`isLiked`) VALUES (?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: SavedFactEntity) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.title)
      statement.bindText(3, entity.factDetail)
      statement.bindText(4, entity.category)
      // mythStatement and factExplanation are optional. A null becomes SQL NULL at positions 5 and
      // 6, and getAllFacts turns NULL back into null.
      val _tmpMythStatement: String? = entity.mythStatement
      if (_tmpMythStatement == null) {
        statement.bindNull(5)
      } else {
        statement.bindText(5, _tmpMythStatement)
      }
      val _tmpFactExplanation: String? = entity.factExplanation
      if (_tmpFactExplanation == null) {
        statement.bindNull(6)
      } else {
        statement.bindText(6, _tmpFactExplanation)
      }
      // isLiked is encoded as 1 or 0 like the other flags.
      val _tmp: Int = if (entity.isLiked) 1 else 0
      statement.bindLong(7, _tmp.toLong())
    }
  }

  /**
   * Insert adapter for comments, used by insertComment for one entity at a time. Unlike the other
   * tables, the key here is an Int.
   */
  private val insertAdapterOfCommentEntity: EntityInsertAdapter<CommentEntity> = object :
      EntityInsertAdapter<CommentEntity>() {
    // nullif(?, 0) sends NULL when the bound id is 0 and sends the id otherwise. For example, id 0
    // yields NULL, so SQLite supplies a key when id is an integer primary key. Id 7 writes 7 and,
    // through OR REPLACE, replaces any comment already holding 7.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `comments` (`id`,`articleId`,`userName`,`userAvatar`,`commentText`,`timestamp`,`likesCount`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: CommentEntity) {
      statement.bindLong(1, entity.id.toLong())
      statement.bindText(2, entity.articleId)
      statement.bindText(3, entity.userName)
      statement.bindText(4, entity.userAvatar)
      statement.bindText(5, entity.commentText)
      // timestamp is already a Long and is bound without conversion; getCommentsForArticle sorts
      // on this column.
      statement.bindLong(6, entity.timestamp)
      statement.bindLong(7, entity.likesCount.toLong())
    }
  }

  /**
   * Update adapter for articles, applied by updateArticle. It only changes an existing row and
   * never inserts one.
   */
  private val updateAdapterOfArticleEntity: EntityDeleteOrUpdateAdapter<ArticleEntity> = object :
      EntityDeleteOrUpdateAdapter<ArticleEntity>() {
    // id appears in both SET and WHERE, and both get the same entity.id. The key is therefore
    // rewritten to itself, and the row is matched purely by id. An id with no stored row updates
    // nothing and raises no error.
    protected override fun createQuery(): String = "UPDATE `articles` SET `id` = ?,`title` = ?,`category` = ?,`summary` = ?,`content` = ?,`imageResName` = ?,`authorName` = ?,`publishTime` = ?,`readTimeMinutes` = ?,`viewCount` = ?,`hotCount` = ?,`mindblownCount` = ?,`funnyCount` = ?,`spookyCount` = ?,`isFeatured` = ?,`isTrending` = ?,`isSaved` = ?,`userReaction` = ? WHERE `id` = ?"

    // Positions 1 to 18 mirror the insert binder exactly; position 19 is the WHERE argument.
    protected override fun bind(statement: SQLiteStatement, entity: ArticleEntity) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.title)
      statement.bindText(3, entity.category)
      statement.bindText(4, entity.summary)
      statement.bindText(5, entity.content)
      statement.bindText(6, entity.imageResName)
      statement.bindText(7, entity.authorName)
      statement.bindText(8, entity.publishTime)
      statement.bindLong(9, entity.readTimeMinutes.toLong())
      statement.bindLong(10, entity.viewCount.toLong())
      statement.bindLong(11, entity.hotCount.toLong())
      statement.bindLong(12, entity.mindblownCount.toLong())
      statement.bindLong(13, entity.funnyCount.toLong())
      statement.bindLong(14, entity.spookyCount.toLong())
      val _tmp: Int = if (entity.isFeatured) 1 else 0
      statement.bindLong(15, _tmp.toLong())
      val _tmp_1: Int = if (entity.isTrending) 1 else 0
      statement.bindLong(16, _tmp_1.toLong())
      val _tmp_2: Int = if (entity.isSaved) 1 else 0
      statement.bindLong(17, _tmp_2.toLong())
      val _tmpUserReaction: String? = entity.userReaction
      if (_tmpUserReaction == null) {
        statement.bindNull(18)
      } else {
        statement.bindText(18, _tmpUserReaction)
      }
      // Without this binding the WHERE placeholder stays NULL. Since id = NULL matches no row, the
      // update would silently do nothing.
      statement.bindText(19, entity.id)
    }
  }

  /**
   * Update adapter for quizzes, used by updateQuiz. It has ten placeholders, and the last one is
   * the WHERE id.
   */
  private val updateAdapterOfQuizEntity: EntityDeleteOrUpdateAdapter<QuizEntity> = object :
      EntityDeleteOrUpdateAdapter<QuizEntity>() {
    protected override fun createQuery(): String = "UPDATE `quizzes` SET `id` = ?,`title` = ?,`description` = ?,`category` = ?,`totalQuestions` = ?,`imageResName` = ?,`questionsJson` = ?,`isCompleted` = ?,`lastScore` = ? WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: QuizEntity) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.title)
      statement.bindText(3, entity.description)
      statement.bindText(4, entity.category)
      statement.bindLong(5, entity.totalQuestions.toLong())
      statement.bindText(6, entity.imageResName)
      statement.bindText(7, entity.questionsJson)
      val _tmp: Int = if (entity.isCompleted) 1 else 0
      statement.bindLong(8, _tmp.toLong())
      statement.bindLong(9, entity.lastScore.toLong())
      // Binds the key used to find the quiz row; the SET value at position 1 is the same id.
      statement.bindText(10, entity.id)
    }
  }

  /**
   * Update adapter for polls, used by updatePoll. The whole row is overwritten, so recording a
   * vote means passing the poll with its new counts and userVotedOption already set.
   */
  private val updateAdapterOfPollEntity: EntityDeleteOrUpdateAdapter<PollEntity> = object :
      EntityDeleteOrUpdateAdapter<PollEntity>() {
    protected override fun createQuery(): String = "UPDATE `polls` SET `id` = ?,`question` = ?,`optionA` = ?,`optionB` = ?,`votesA` = ?,`votesB` = ?,`category` = ?,`userVotedOption` = ? WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: PollEntity) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.question)
      statement.bindText(3, entity.optionA)
      statement.bindText(4, entity.optionB)
      statement.bindLong(5, entity.votesA.toLong())
      statement.bindLong(6, entity.votesB.toLong())
      statement.bindText(7, entity.category)
      statement.bindLong(8, entity.userVotedOption.toLong())
      // Position 9 is the WHERE id; a poll whose id is not stored is left absent.
      statement.bindText(9, entity.id)
    }
  }

  /**
   * Update adapter for facts, used by updateFact. Passing null clears mythStatement or
   * factExplanation, because NULL is bound rather than skipped.
   */
  private val updateAdapterOfSavedFactEntity: EntityDeleteOrUpdateAdapter<SavedFactEntity> = object
      : EntityDeleteOrUpdateAdapter<SavedFactEntity>() {
    protected override fun createQuery(): String = "UPDATE `facts` SET `id` = ?,`title` = ?,`factDetail` = ?,`category` = ?,`mythStatement` = ?,`factExplanation` = ?,`isLiked` = ? WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: SavedFactEntity) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.title)
      statement.bindText(3, entity.factDetail)
      statement.bindText(4, entity.category)
      val _tmpMythStatement: String? = entity.mythStatement
      if (_tmpMythStatement == null) {
        statement.bindNull(5)
      } else {
        statement.bindText(5, _tmpMythStatement)
      }
      val _tmpFactExplanation: String? = entity.factExplanation
      if (_tmpFactExplanation == null) {
        statement.bindNull(6)
      } else {
        statement.bindText(6, _tmpFactExplanation)
      }
      val _tmp: Int = if (entity.isLiked) 1 else 0
      statement.bindLong(7, _tmp.toLong())
      // Position 8 selects the row to change; an unknown id changes nothing.
      statement.bindText(8, entity.id)
    }
  }

  /**
   * performSuspending is called with read-only false and in-transaction true, so the whole list is
   * written in one transaction. If any row throws, none of the list is kept. An empty list writes
   * nothing.
   */
  public override suspend fun insertArticles(articles: List<ArticleEntity>) {
    // The connection passed to the lambda is the transaction's connection, and the adapter must
    // use it rather than open its own.
    return performSuspending(__db, false, true) { _connection ->
      insertAdapterOfArticleEntity.insert(_connection, articles)
    }
  }

  /**
   * Writes all quizzes in one transaction, stepping the statement once per quiz, with the same
   * all-or-nothing rule as insertArticles.
   */
  public override suspend fun insertQuizzes(quizzes: List<QuizEntity>) {
    return performSuspending(__db, false, true) { _connection ->
      insertAdapterOfQuizEntity.insert(_connection, quizzes)
    }
  }

  /**
   * Writes all polls in one transaction; a failure on any poll rolls back the whole list.
   */
  public override suspend fun insertPolls(polls: List<PollEntity>) {
    return performSuspending(__db, false, true) { _connection ->
      insertAdapterOfPollEntity.insert(_connection, polls)
    }
  }

  /**
   * Writes all facts in one transaction, replacing facts whose ids already exist.
   */
  public override suspend fun insertFacts(facts: List<SavedFactEntity>) {
    return performSuspending(__db, false, true) { _connection ->
      insertAdapterOfSavedFactEntity.insert(_connection, facts)
    }
  }

  /**
   * Inserts a single comment in its own transaction. Any key SQLite assigns is not passed back,
   * because the method returns Unit.
   */
  public override suspend fun insertComment(comment: CommentEntity) {
    return performSuspending(__db, false, true) { _connection ->
      insertAdapterOfCommentEntity.insert(_connection, comment)
    }
  }

  /**
   * Runs the article UPDATE in a write transaction. The number of rows changed is not returned, so
   * a missing id and a successful update look the same to callers.
   */
  public override suspend fun updateArticle(article: ArticleEntity) {
    return performSuspending(__db, false, true) { _connection ->
      updateAdapterOfArticleEntity.handle(_connection, article)
    }
  }

  /**
   * Updates one quiz by id inside a write transaction.
   */
  public override suspend fun updateQuiz(quiz: QuizEntity) {
    return performSuspending(__db, false, true) { _connection ->
      updateAdapterOfQuizEntity.handle(_connection, quiz)
    }
  }

  /**
   * Updates one poll by id inside a write transaction; collectors of getAllPolls see the new row
   * afterwards.
   */
  public override suspend fun updatePoll(poll: PollEntity) {
    return performSuspending(__db, false, true) { _connection ->
      updateAdapterOfPollEntity.handle(_connection, poll)
    }
  }

  /**
   * Updates one fact by id inside a write transaction.
   */
  public override suspend fun updateFact(fact: SavedFactEntity) {
    return performSuspending(__db, false, true) { _connection ->
      updateAdapterOfSavedFactEntity.handle(_connection, fact)
    }
  }

  /**
   * Emits the full article list now, and again after every committed write to articles, each time
   * from a fresh query.
   */
  public override fun getAllArticles(): Flow<List<ArticleEntity>> {
    // Featured rows (stored as 1) come before the others, and ids then sort ascending. For
    // example, (a, not featured), (b, featured) and (c, featured) emit as b, c, a. If ids are
    // text, 10 sorts before 9.
    val _sql: String = "SELECT * FROM articles ORDER BY isFeatured DESC, id ASC"
    // false means the query is not wrapped in a transaction. The array lists the tables whose
    // changes make this block run again.
    return createFlow(__db, false, arrayOf("articles")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the statement on every path, including an exception from a column
      // lookup or a row read.
      try {
        // Column positions are looked up by name once per run, before the loop, so the column
        // order of SELECT * does not matter. A missing column throws instead of reading the wrong
        // one.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfSummary: Int = getColumnIndexOrThrow(_stmt, "summary")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfImageResName: Int = getColumnIndexOrThrow(_stmt, "imageResName")
        val _columnIndexOfAuthorName: Int = getColumnIndexOrThrow(_stmt, "authorName")
        val _columnIndexOfPublishTime: Int = getColumnIndexOrThrow(_stmt, "publishTime")
        val _columnIndexOfReadTimeMinutes: Int = getColumnIndexOrThrow(_stmt, "readTimeMinutes")
        val _columnIndexOfViewCount: Int = getColumnIndexOrThrow(_stmt, "viewCount")
        val _columnIndexOfHotCount: Int = getColumnIndexOrThrow(_stmt, "hotCount")
        val _columnIndexOfMindblownCount: Int = getColumnIndexOrThrow(_stmt, "mindblownCount")
        val _columnIndexOfFunnyCount: Int = getColumnIndexOrThrow(_stmt, "funnyCount")
        val _columnIndexOfSpookyCount: Int = getColumnIndexOrThrow(_stmt, "spookyCount")
        val _columnIndexOfIsFeatured: Int = getColumnIndexOrThrow(_stmt, "isFeatured")
        val _columnIndexOfIsTrending: Int = getColumnIndexOrThrow(_stmt, "isTrending")
        val _columnIndexOfIsSaved: Int = getColumnIndexOrThrow(_stmt, "isSaved")
        val _columnIndexOfUserReaction: Int = getColumnIndexOrThrow(_stmt, "userReaction")
        // Each emission collects rows into a new list. An empty table yields an empty list, not
        // null.
        val _result: MutableList<ArticleEntity> = mutableListOf()
        // step() advances one row and returns false after the last one, which ends the loop.
        while (_stmt.step()) {
          val _item: ArticleEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpSummary: String
          _tmpSummary = _stmt.getText(_columnIndexOfSummary)
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpImageResName: String
          _tmpImageResName = _stmt.getText(_columnIndexOfImageResName)
          val _tmpAuthorName: String
          _tmpAuthorName = _stmt.getText(_columnIndexOfAuthorName)
          val _tmpPublishTime: String
          _tmpPublishTime = _stmt.getText(_columnIndexOfPublishTime)
          val _tmpReadTimeMinutes: Int
          // Each count is read as a Long and narrowed to Int. Values written by this class fit,
          // because they started as Int.
          _tmpReadTimeMinutes = _stmt.getLong(_columnIndexOfReadTimeMinutes).toInt()
          val _tmpViewCount: Int
          _tmpViewCount = _stmt.getLong(_columnIndexOfViewCount).toInt()
          val _tmpHotCount: Int
          _tmpHotCount = _stmt.getLong(_columnIndexOfHotCount).toInt()
          val _tmpMindblownCount: Int
          _tmpMindblownCount = _stmt.getLong(_columnIndexOfMindblownCount).toInt()
          val _tmpFunnyCount: Int
          _tmpFunnyCount = _stmt.getLong(_columnIndexOfFunnyCount).toInt()
          val _tmpSpookyCount: Int
          _tmpSpookyCount = _stmt.getLong(_columnIndexOfSpookyCount).toInt()
          val _tmpIsFeatured: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFeatured).toInt()
          // Any nonzero stored value reads as true, so 1, 2 or -1 all give isFeatured true; only 0
          // gives false.
          _tmpIsFeatured = _tmp != 0
          val _tmpIsTrending: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsTrending).toInt()
          _tmpIsTrending = _tmp_1 != 0
          val _tmpIsSaved: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsSaved).toInt()
          _tmpIsSaved = _tmp_2 != 0
          // isNull is checked first so that a NULL userReaction becomes Kotlin null rather than
          // text.
          val _tmpUserReaction: String?
          if (_stmt.isNull(_columnIndexOfUserReaction)) {
            _tmpUserReaction = null
          } else {
            _tmpUserReaction = _stmt.getText(_columnIndexOfUserReaction)
          }
          // The constructor arguments are positional, so their order must follow ArticleEntity's
          // parameter order.
          _item =
              ArticleEntity(_tmpId,_tmpTitle,_tmpCategory,_tmpSummary,_tmpContent,_tmpImageResName,_tmpAuthorName,_tmpPublishTime,_tmpReadTimeMinutes,_tmpViewCount,_tmpHotCount,_tmpMindblownCount,_tmpFunnyCount,_tmpSpookyCount,_tmpIsFeatured,_tmpIsTrending,_tmpIsSaved,_tmpUserReaction)
          _result.add(_item)
        }
        // The list is the block's value and becomes the Flow's next emission.
        _result
      } finally {
        // Closing releases the prepared statement. Each re-run prepares a new one from the same
        // SQL.
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same row mapping as getAllArticles, but filtered. It watches articles, so saving or
   * unsaving any article emits again.
   */
  public override fun getSavedArticles(): Flow<List<ArticleEntity>> {
    // Matches only rows whose isSaved is exactly 1, which is what the binders write for true.
    // There is no ORDER BY, so row order is whatever SQLite returns.
    val _sql: String = "SELECT * FROM articles WHERE isSaved = 1"
    return createFlow(__db, false, arrayOf("articles")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfSummary: Int = getColumnIndexOrThrow(_stmt, "summary")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfImageResName: Int = getColumnIndexOrThrow(_stmt, "imageResName")
        val _columnIndexOfAuthorName: Int = getColumnIndexOrThrow(_stmt, "authorName")
        val _columnIndexOfPublishTime: Int = getColumnIndexOrThrow(_stmt, "publishTime")
        val _columnIndexOfReadTimeMinutes: Int = getColumnIndexOrThrow(_stmt, "readTimeMinutes")
        val _columnIndexOfViewCount: Int = getColumnIndexOrThrow(_stmt, "viewCount")
        val _columnIndexOfHotCount: Int = getColumnIndexOrThrow(_stmt, "hotCount")
        val _columnIndexOfMindblownCount: Int = getColumnIndexOrThrow(_stmt, "mindblownCount")
        val _columnIndexOfFunnyCount: Int = getColumnIndexOrThrow(_stmt, "funnyCount")
        val _columnIndexOfSpookyCount: Int = getColumnIndexOrThrow(_stmt, "spookyCount")
        val _columnIndexOfIsFeatured: Int = getColumnIndexOrThrow(_stmt, "isFeatured")
        val _columnIndexOfIsTrending: Int = getColumnIndexOrThrow(_stmt, "isTrending")
        val _columnIndexOfIsSaved: Int = getColumnIndexOrThrow(_stmt, "isSaved")
        val _columnIndexOfUserReaction: Int = getColumnIndexOrThrow(_stmt, "userReaction")
        val _result: MutableList<ArticleEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ArticleEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpSummary: String
          _tmpSummary = _stmt.getText(_columnIndexOfSummary)
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpImageResName: String
          _tmpImageResName = _stmt.getText(_columnIndexOfImageResName)
          val _tmpAuthorName: String
          _tmpAuthorName = _stmt.getText(_columnIndexOfAuthorName)
          val _tmpPublishTime: String
          _tmpPublishTime = _stmt.getText(_columnIndexOfPublishTime)
          val _tmpReadTimeMinutes: Int
          _tmpReadTimeMinutes = _stmt.getLong(_columnIndexOfReadTimeMinutes).toInt()
          val _tmpViewCount: Int
          _tmpViewCount = _stmt.getLong(_columnIndexOfViewCount).toInt()
          val _tmpHotCount: Int
          _tmpHotCount = _stmt.getLong(_columnIndexOfHotCount).toInt()
          val _tmpMindblownCount: Int
          _tmpMindblownCount = _stmt.getLong(_columnIndexOfMindblownCount).toInt()
          val _tmpFunnyCount: Int
          _tmpFunnyCount = _stmt.getLong(_columnIndexOfFunnyCount).toInt()
          val _tmpSpookyCount: Int
          _tmpSpookyCount = _stmt.getLong(_columnIndexOfSpookyCount).toInt()
          val _tmpIsFeatured: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFeatured).toInt()
          _tmpIsFeatured = _tmp != 0
          val _tmpIsTrending: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsTrending).toInt()
          _tmpIsTrending = _tmp_1 != 0
          val _tmpIsSaved: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsSaved).toInt()
          _tmpIsSaved = _tmp_2 != 0
          val _tmpUserReaction: String?
          if (_stmt.isNull(_columnIndexOfUserReaction)) {
            _tmpUserReaction = null
          } else {
            _tmpUserReaction = _stmt.getText(_columnIndexOfUserReaction)
          }
          _item =
              ArticleEntity(_tmpId,_tmpTitle,_tmpCategory,_tmpSummary,_tmpContent,_tmpImageResName,_tmpAuthorName,_tmpPublishTime,_tmpReadTimeMinutes,_tmpViewCount,_tmpHotCount,_tmpMindblownCount,_tmpFunnyCount,_tmpSpookyCount,_tmpIsFeatured,_tmpIsTrending,_tmpIsSaved,_tmpUserReaction)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the matching article, or null when none exists. It emits again after any write to
   * articles, even if this row did not change.
   */
  public override fun getArticleById(id: String): Flow<ArticleEntity?> {
    val _sql: String = "SELECT * FROM articles WHERE id = ?"
    return createFlow(__db, false, arrayOf("articles")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The id is bound inside the block, so each re-run binds it again to the freshly prepared
        // statement.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfSummary: Int = getColumnIndexOrThrow(_stmt, "summary")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfImageResName: Int = getColumnIndexOrThrow(_stmt, "imageResName")
        val _columnIndexOfAuthorName: Int = getColumnIndexOrThrow(_stmt, "authorName")
        val _columnIndexOfPublishTime: Int = getColumnIndexOrThrow(_stmt, "publishTime")
        val _columnIndexOfReadTimeMinutes: Int = getColumnIndexOrThrow(_stmt, "readTimeMinutes")
        val _columnIndexOfViewCount: Int = getColumnIndexOrThrow(_stmt, "viewCount")
        val _columnIndexOfHotCount: Int = getColumnIndexOrThrow(_stmt, "hotCount")
        val _columnIndexOfMindblownCount: Int = getColumnIndexOrThrow(_stmt, "mindblownCount")
        val _columnIndexOfFunnyCount: Int = getColumnIndexOrThrow(_stmt, "funnyCount")
        val _columnIndexOfSpookyCount: Int = getColumnIndexOrThrow(_stmt, "spookyCount")
        val _columnIndexOfIsFeatured: Int = getColumnIndexOrThrow(_stmt, "isFeatured")
        val _columnIndexOfIsTrending: Int = getColumnIndexOrThrow(_stmt, "isTrending")
        val _columnIndexOfIsSaved: Int = getColumnIndexOrThrow(_stmt, "isSaved")
        val _columnIndexOfUserReaction: Int = getColumnIndexOrThrow(_stmt, "userReaction")
        val _result: ArticleEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpSummary: String
          _tmpSummary = _stmt.getText(_columnIndexOfSummary)
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpImageResName: String
          _tmpImageResName = _stmt.getText(_columnIndexOfImageResName)
          val _tmpAuthorName: String
          _tmpAuthorName = _stmt.getText(_columnIndexOfAuthorName)
          val _tmpPublishTime: String
          _tmpPublishTime = _stmt.getText(_columnIndexOfPublishTime)
          val _tmpReadTimeMinutes: Int
          _tmpReadTimeMinutes = _stmt.getLong(_columnIndexOfReadTimeMinutes).toInt()
          val _tmpViewCount: Int
          _tmpViewCount = _stmt.getLong(_columnIndexOfViewCount).toInt()
          val _tmpHotCount: Int
          _tmpHotCount = _stmt.getLong(_columnIndexOfHotCount).toInt()
          val _tmpMindblownCount: Int
          _tmpMindblownCount = _stmt.getLong(_columnIndexOfMindblownCount).toInt()
          val _tmpFunnyCount: Int
          _tmpFunnyCount = _stmt.getLong(_columnIndexOfFunnyCount).toInt()
          val _tmpSpookyCount: Int
          _tmpSpookyCount = _stmt.getLong(_columnIndexOfSpookyCount).toInt()
          val _tmpIsFeatured: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFeatured).toInt()
          _tmpIsFeatured = _tmp != 0
          val _tmpIsTrending: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsTrending).toInt()
          _tmpIsTrending = _tmp_1 != 0
          val _tmpIsSaved: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsSaved).toInt()
          _tmpIsSaved = _tmp_2 != 0
          val _tmpUserReaction: String?
          if (_stmt.isNull(_columnIndexOfUserReaction)) {
            _tmpUserReaction = null
          } else {
            _tmpUserReaction = _stmt.getText(_columnIndexOfUserReaction)
          }
          _result =
              ArticleEntity(_tmpId,_tmpTitle,_tmpCategory,_tmpSummary,_tmpContent,_tmpImageResName,_tmpAuthorName,_tmpPublishTime,_tmpReadTimeMinutes,_tmpViewCount,_tmpHotCount,_tmpMindblownCount,_tmpFunnyCount,_tmpSpookyCount,_tmpIsFeatured,_tmpIsTrending,_tmpIsSaved,_tmpUserReaction)
        } else {
          // An unknown id emits null rather than throwing, for example before that article has
          // been inserted.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits every quiz in unspecified order and runs again after writes to quizzes.
   */
  public override fun getAllQuizzes(): Flow<List<QuizEntity>> {
    val _sql: String = "SELECT * FROM quizzes"
    return createFlow(__db, false, arrayOf("quizzes")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfTotalQuestions: Int = getColumnIndexOrThrow(_stmt, "totalQuestions")
        val _columnIndexOfImageResName: Int = getColumnIndexOrThrow(_stmt, "imageResName")
        val _columnIndexOfQuestionsJson: Int = getColumnIndexOrThrow(_stmt, "questionsJson")
        val _columnIndexOfIsCompleted: Int = getColumnIndexOrThrow(_stmt, "isCompleted")
        val _columnIndexOfLastScore: Int = getColumnIndexOrThrow(_stmt, "lastScore")
        val _result: MutableList<QuizEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: QuizEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpTotalQuestions: Int
          _tmpTotalQuestions = _stmt.getLong(_columnIndexOfTotalQuestions).toInt()
          val _tmpImageResName: String
          _tmpImageResName = _stmt.getText(_columnIndexOfImageResName)
          val _tmpQuestionsJson: String
          _tmpQuestionsJson = _stmt.getText(_columnIndexOfQuestionsJson)
          val _tmpIsCompleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsCompleted).toInt()
          // isCompleted is true for any nonzero stored value.
          _tmpIsCompleted = _tmp != 0
          val _tmpLastScore: Int
          _tmpLastScore = _stmt.getLong(_columnIndexOfLastScore).toInt()
          _item =
              QuizEntity(_tmpId,_tmpTitle,_tmpDescription,_tmpCategory,_tmpTotalQuestions,_tmpImageResName,_tmpQuestionsJson,_tmpIsCompleted,_tmpLastScore)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits every poll and re-reads after any insert or update on polls, so vote changes made
   * through updatePoll reach collectors.
   */
  public override fun getAllPolls(): Flow<List<PollEntity>> {
    val _sql: String = "SELECT * FROM polls"
    return createFlow(__db, false, arrayOf("polls")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfQuestion: Int = getColumnIndexOrThrow(_stmt, "question")
        val _columnIndexOfOptionA: Int = getColumnIndexOrThrow(_stmt, "optionA")
        val _columnIndexOfOptionB: Int = getColumnIndexOrThrow(_stmt, "optionB")
        val _columnIndexOfVotesA: Int = getColumnIndexOrThrow(_stmt, "votesA")
        val _columnIndexOfVotesB: Int = getColumnIndexOrThrow(_stmt, "votesB")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfUserVotedOption: Int = getColumnIndexOrThrow(_stmt, "userVotedOption")
        val _result: MutableList<PollEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PollEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpQuestion: String
          _tmpQuestion = _stmt.getText(_columnIndexOfQuestion)
          val _tmpOptionA: String
          _tmpOptionA = _stmt.getText(_columnIndexOfOptionA)
          val _tmpOptionB: String
          _tmpOptionB = _stmt.getText(_columnIndexOfOptionB)
          val _tmpVotesA: Int
          _tmpVotesA = _stmt.getLong(_columnIndexOfVotesA).toInt()
          val _tmpVotesB: Int
          _tmpVotesB = _stmt.getLong(_columnIndexOfVotesB).toInt()
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpUserVotedOption: Int
          // userVotedOption comes back as the same Int that was bound; no value is treated
          // specially when read.
          _tmpUserVotedOption = _stmt.getLong(_columnIndexOfUserVotedOption).toInt()
          _item =
              PollEntity(_tmpId,_tmpQuestion,_tmpOptionA,_tmpOptionB,_tmpVotesA,_tmpVotesB,_tmpCategory,_tmpUserVotedOption)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits all facts in unspecified order, watching only the facts table.
   */
  public override fun getAllFacts(): Flow<List<SavedFactEntity>> {
    val _sql: String = "SELECT * FROM facts"
    return createFlow(__db, false, arrayOf("facts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfFactDetail: Int = getColumnIndexOrThrow(_stmt, "factDetail")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfMythStatement: Int = getColumnIndexOrThrow(_stmt, "mythStatement")
        val _columnIndexOfFactExplanation: Int = getColumnIndexOrThrow(_stmt, "factExplanation")
        val _columnIndexOfIsLiked: Int = getColumnIndexOrThrow(_stmt, "isLiked")
        val _result: MutableList<SavedFactEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SavedFactEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpFactDetail: String
          _tmpFactDetail = _stmt.getText(_columnIndexOfFactDetail)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          // A NULL myth or explanation stays null in the entity, mirroring the bindNull calls in
          // the fact binders.
          val _tmpMythStatement: String?
          if (_stmt.isNull(_columnIndexOfMythStatement)) {
            _tmpMythStatement = null
          } else {
            _tmpMythStatement = _stmt.getText(_columnIndexOfMythStatement)
          }
          val _tmpFactExplanation: String?
          if (_stmt.isNull(_columnIndexOfFactExplanation)) {
            _tmpFactExplanation = null
          } else {
            _tmpFactExplanation = _stmt.getText(_columnIndexOfFactExplanation)
          }
          val _tmpIsLiked: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsLiked).toInt()
          _tmpIsLiked = _tmp != 0
          _item =
              SavedFactEntity(_tmpId,_tmpTitle,_tmpFactDetail,_tmpCategory,_tmpMythStatement,_tmpFactExplanation,_tmpIsLiked)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits one article's comments, newest first. It runs again after any write to comments,
   * including comments on other articles.
   */
  public override fun getCommentsForArticle(articleId: String): Flow<List<CommentEntity>> {
    // timestamp DESC puts larger values first: timestamps 100, 300 and 200 come out as 300, 200,
    // 100. Equal timestamps have no tie-break.
    val _sql: String = "SELECT * FROM comments WHERE articleId = ? ORDER BY timestamp DESC"
    return createFlow(__db, false, arrayOf("comments")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // articleId is bound as the single WHERE argument at index 1. An id with no comments emits
        // an empty list.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, articleId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfArticleId: Int = getColumnIndexOrThrow(_stmt, "articleId")
        val _columnIndexOfUserName: Int = getColumnIndexOrThrow(_stmt, "userName")
        val _columnIndexOfUserAvatar: Int = getColumnIndexOrThrow(_stmt, "userAvatar")
        val _columnIndexOfCommentText: Int = getColumnIndexOrThrow(_stmt, "commentText")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfLikesCount: Int = getColumnIndexOrThrow(_stmt, "likesCount")
        val _result: MutableList<CommentEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CommentEntity
          val _tmpId: Int
          // The integer key is narrowed to Int to match the entity's Int id.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpArticleId: String
          _tmpArticleId = _stmt.getText(_columnIndexOfArticleId)
          val _tmpUserName: String
          _tmpUserName = _stmt.getText(_columnIndexOfUserName)
          val _tmpUserAvatar: String
          _tmpUserAvatar = _stmt.getText(_columnIndexOfUserAvatar)
          val _tmpCommentText: String
          _tmpCommentText = _stmt.getText(_columnIndexOfCommentText)
          val _tmpTimestamp: Long
          // timestamp is read as a full Long with no narrowing, so the sort value and the entity
          // value agree.
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpLikesCount: Int
          _tmpLikesCount = _stmt.getLong(_columnIndexOfLikesCount).toInt()
          _item =
              CommentEntity(_tmpId,_tmpArticleId,_tmpUserName,_tmpUserAvatar,_tmpCommentText,_tmpTimestamp,_tmpLikesCount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reports the type converters this DAO needs. There are none, because every field maps directly
   * to a text or integer column.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
