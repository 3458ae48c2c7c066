/*
 * Implements the Room database behind the app's local storage: it creates, drops and validates
 * five tables, tracks changes to them, and hands out one DAO. When a database is opened, Room
 * calls the delegate built here. createAllTables runs on a fresh file, onValidateSchema compares
 * each live table with the expected layout, and onOpen starts change tracking. The same five table
 * names appear in createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and
 * clearAllTables. Adding or renaming a table therefore means editing all of those lists together.
 * No migrations or auto-migration specs are supplied.
 */
package com.example.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
class LoeKepoDatabase_Impl : LoeKepoDatabase() {
  /**
   * The DAO is built on the first dao() call and reused afterwards. Kotlin's default synchronized
   * lazy makes concurrent first calls still share one instance, which is bound to this database.
   */
  private val loeKepoDao: Lazy<LoeKepoDao> = lazy {
    LoeKepoDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The 1 is the schema version. The first hash string is the same value written into
    // room_master_table in createAllTables, so the two copies must stay identical.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "b83a67524b13772a4caf9c1c119dbec9", "1cc782000b2e3574c26d40d610b47e0b") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // Booleans such as isFeatured and isSaved are stored as INTEGER NOT NULL (0 or 1).
        // userReaction is the only nullable column in this table, which matches the notNull=false
        // entry checked in onValidateSchema. IF NOT EXISTS makes a repeated call harmless.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `articles` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `category` TEXT NOT NULL, `summary` TEXT NOT NULL, `content` TEXT NOT NULL, `imageResName` TEXT NOT NULL, `authorName` TEXT NOT NULL, `publishTime` TEXT NOT NULL, `readTimeMinutes` INTEGER NOT NULL, `viewCount` INTEGER NOT NULL, `hotCount` INTEGER NOT NULL, `mindblownCount` INTEGER NOT NULL, `funnyCount` INTEGER NOT NULL, `spookyCount` INTEGER NOT NULL, `isFeatured` INTEGER NOT NULL, `isTrending` INTEGER NOT NULL, `isSaved` INTEGER NOT NULL, `userReaction` TEXT, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `quizzes` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `category` TEXT NOT NULL, `totalQuestions` INTEGER NOT NULL, `imageResName` TEXT NOT NULL, `questionsJson` TEXT NOT NULL, `isCompleted` INTEGER NOT NULL, `lastScore` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `polls` (`id` TEXT NOT NULL, `question` TEXT NOT NULL, `optionA` TEXT NOT NULL, `optionB` TEXT NOT NULL, `votesA` INTEGER NOT NULL, `votesB` INTEGER NOT NULL, `category` TEXT NOT NULL, `userVotedOption` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `facts` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `factDetail` TEXT NOT NULL, `category` TEXT NOT NULL, `mythStatement` TEXT, `factExplanation` TEXT, `isLiked` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // AUTOINCREMENT lets SQLite assign comment ids itself and keeps ids of deleted rows from
        // being reused.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `comments` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `articleId` TEXT NOT NULL, `userName` TEXT NOT NULL, `userAvatar` TEXT NOT NULL, `commentText` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `likesCount` INTEGER NOT NULL)")
        // This bookkeeping table holds the schema identity that Room checks on every open.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // The fixed id 42 together with INSERT OR REPLACE keeps exactly one identity row,
        // overwriting any older one.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b83a67524b13772a4caf9c1c119dbec9')")
      }

      // Only the five entity tables are dropped; room_master_table survives, and its row is
      // overwritten when createAllTables runs again.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `articles`")
        connection.execSQL("DROP TABLE IF EXISTS `quizzes`")
        connection.execSQL("DROP TABLE IF EXISTS `polls`")
        connection.execSQL("DROP TABLE IF EXISTS `facts`")
        connection.execSQL("DROP TABLE IF EXISTS `comments`")
      }

      // No seed data or extra setup runs when the file is first created.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Without this call, the tables listed in createInvalidationTracker would not report
        // writes, and observers of query results would not be refreshed.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Runs before any migration step. With no FTS tables here, there are no sync triggers for
        // it to find.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks the tables in this order: articles, quizzes, polls, facts, comments. It returns at
      // the first mismatch, with a message naming the table and entity class and printing the
      // expected and found layouts. Each Column takes name, SQL type, notNull, primary key
      // position, default value and origin.
      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        val _columnsArticles: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // A primary key position of 1 marks id as the first (and only) key column. Every other
        // column passes 0, and no column declares a default value.
        _columnsArticles.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsArticles.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsArticles.put("category", TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsArticles.put("summary", TableInfo.Column("summary", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsArticles.put("content", TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsArticles.put("imageResName", TableInfo.Column("imageResName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsArticles.put("authorName", TableInfo.Column("authorName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsArticles.put("publishTime", TableInfo.Column("publishTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsArticles.put("readTimeMinutes", TableInfo.Column("readTimeMinutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsArticles.put("viewCount", TableInfo.Column("viewCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsArticles.put("hotCount", TableInfo.Column("hotCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsArticles.put("mindblownCount", TableInfo.Column("mindblownCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsArticles.put("funnyCount", TableInfo.Column("funnyCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsArticles.put("spookyCount", TableInfo.Column("spookyCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsArticles.put("isFeatured", TableInfo.Column("isFeatured", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsArticles.put("isTrending", TableInfo.Column("isTrending", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsArticles.put("isSaved", TableInfo.Column("isSaved", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsArticles.put("userReaction", TableInfo.Column("userReaction", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Both the foreign key and index sets are empty, so an index or foreign key added to the
        // live table by hand would make validation fail.
        val _foreignKeysArticles: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesArticles: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoArticles: TableInfo = TableInfo("articles", _columnsArticles, _foreignKeysArticles, _indicesArticles)
        // Reads the table's actual columns, keys and indices from the open connection.
        val _existingArticles: TableInfo = read(connection, "articles")
        // Both TableInfo objects hold the same name, columns, foreign keys and indices, so any
        // difference in type, nullability or key position fails the check.
        if (!_infoArticles.equals(_existingArticles)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |articles(com.example.data.local.ArticleEntity).
              | Expected:
              |${_infoArticles}
              | Found:
              |${_existingArticles}
              """.trimMargin())
        }
        // Same pattern for quizzes, where questionsJson is held as plain TEXT.
        val _columnsQuizzes: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsQuizzes.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQuizzes.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQuizzes.put("description", TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQuizzes.put("category", TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQuizzes.put("totalQuestions", TableInfo.Column("totalQuestions", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQuizzes.put("imageResName", TableInfo.Column("imageResName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQuizzes.put("questionsJson", TableInfo.Column("questionsJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQuizzes.put("isCompleted", TableInfo.Column("isCompleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQuizzes.put("lastScore", TableInfo.Column("lastScore", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysQuizzes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesQuizzes: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoQuizzes: TableInfo = TableInfo("quizzes", _columnsQuizzes, _foreignKeysQuizzes, _indicesQuizzes)
        val _existingQuizzes: TableInfo = read(connection, "quizzes")
        if (!_infoQuizzes.equals(_existingQuizzes)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |quizzes(com.example.data.local.QuizEntity).
              | Expected:
              |${_infoQuizzes}
              | Found:
              |${_existingQuizzes}
              """.trimMargin())
        }
        // Same pattern for polls, whose columns are all NOT NULL.
        val _columnsPolls: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPolls.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPolls.put("question", TableInfo.Column("question", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPolls.put("optionA", TableInfo.Column("optionA", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPolls.put("optionB", TableInfo.Column("optionB", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPolls.put("votesA", TableInfo.Column("votesA", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPolls.put("votesB", TableInfo.Column("votesB", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPolls.put("category", TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPolls.put("userVotedOption", TableInfo.Column("userVotedOption", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPolls: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPolls: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPolls: TableInfo = TableInfo("polls", _columnsPolls, _foreignKeysPolls, _indicesPolls)
        val _existingPolls: TableInfo = read(connection, "polls")
        if (!_infoPolls.equals(_existingPolls)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |polls(com.example.data.local.PollEntity).
              | Expected:
              |${_infoPolls}
              | Found:
              |${_existingPolls}
              """.trimMargin())
        }
        // Same pattern for facts.
        val _columnsFacts: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFacts.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFacts.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFacts.put("factDetail", TableInfo.Column("factDetail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFacts.put("category", TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // mythStatement and factExplanation are the only nullable columns in facts, matching the
        // CREATE statement in createAllTables.
        _columnsFacts.put("mythStatement", TableInfo.Column("mythStatement", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFacts.put("factExplanation", TableInfo.Column("factExplanation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFacts.put("isLiked", TableInfo.Column("isLiked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFacts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFacts: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFacts: TableInfo = TableInfo("facts", _columnsFacts, _foreignKeysFacts, _indicesFacts)
        val _existingFacts: TableInfo = read(connection, "facts")
        if (!_infoFacts.equals(_existingFacts)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |facts(com.example.data.local.SavedFactEntity).
              | Expected:
              |${_infoFacts}
              | Found:
              |${_existingFacts}
              """.trimMargin())
        }
        // Same pattern for comments. Here the key is an INTEGER id rather than TEXT.
        val _columnsComments: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsComments.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsComments.put("articleId", TableInfo.Column("articleId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsComments.put("userName", TableInfo.Column("userName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsComments.put("userAvatar", TableInfo.Column("userAvatar", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsComments.put("commentText", TableInfo.Column("commentText", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsComments.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsComments.put("likesCount", TableInfo.Column("likesCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysComments: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesComments: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoComments: TableInfo = TableInfo("comments", _columnsComments, _foreignKeysComments, _indicesComments)
        val _existingComments: TableInfo = read(connection, "comments")
        if (!_infoComments.equals(_existingComments)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |comments(com.example.data.local.CommentEntity).
              | Expected:
              |${_infoComments}
              | Found:
              |${_existingComments}
              """.trimMargin())
        }
        // Reached only when all five tables matched. The null message means there is nothing to
        // report.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    // Both maps stay empty because the schema declares no FTS tables and no views.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // Observers are notified only for tables named here, which are the same five tables created
    // above.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "articles", "quizzes", "polls",
        "facts", "comments")
  }

  public override fun clearAllTables() {
    // Deletes every row from the five tables but keeps the tables themselves. false is passed
    // because none of the tables declares foreign keys.
    super.performClear(false, "articles", "quizzes", "polls", "facts", "comments")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Links the DAO interface to the converter classes its implementation reports, so Room can
    // check them against those supplied when the database is built.
    _typeConvertersMap.put(LoeKepoDao::class, LoeKepoDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    // Empty because the schema has no auto-migration specs.
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    // Empty because the schema has no auto-migrations.
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Every caller gets the same DAO instance, built on first use.
   */
  public override fun dao(): LoeKepoDao = loeKepoDao.value
}
