/*
 * Declares the storage calls for articles, quizzes, polls, facts and comments. Callers seed rows
 * with the list inserts, add comments one at a time, change single rows with the update calls and
 * observe tables with the queries, so a write reaches screens through the emitting Flows, not
 * through a return value.
 */
package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * The Room source of LoeKepoDao_Impl: inserts replace a row with the same key, and every read is
 * a Flow that runs again after a write to its table.
 */
@Dao
interface LoeKepoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertArticles(articles: List<ArticleEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertQuizzes(quizzes: List<QuizEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPolls(polls: List<PollEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFacts(facts: List<SavedFactEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertComment(comment: CommentEntity)

    @Update
    suspend fun updateArticle(article: ArticleEntity)

    @Update
    suspend fun updateQuiz(quiz: QuizEntity)

    @Update
    suspend fun updatePoll(poll: PollEntity)

    @Update
    suspend fun updateFact(fact: SavedFactEntity)

    /**
     * isFeatured true sorts as 1, so featured rows come first, then all rows by id text order, not
     * by publishTime.
     */
    @Query("SELECT * FROM articles ORDER BY isFeatured DESC, id ASC")
    fun getAllArticles(): Flow<List<ArticleEntity>>

    @Query("SELECT * FROM articles WHERE isSaved = 1")
    fun getSavedArticles(): Flow<List<ArticleEntity>>

    /**
     * Emits null while no row has this id.
     */
    @Query("SELECT * FROM articles WHERE id = :id")
    fun getArticleById(id: String): Flow<ArticleEntity?>

    @Query("SELECT * FROM quizzes")
    fun getAllQuizzes(): Flow<List<QuizEntity>>

    @Query("SELECT * FROM polls")
    fun getAllPolls(): Flow<List<PollEntity>>

    @Query("SELECT * FROM facts")
    fun getAllFacts(): Flow<List<SavedFactEntity>>

    /**
     * Newest first, by the millisecond timestamp CommentEntity takes when it is built.
     */
    @Query("SELECT * FROM comments WHERE articleId = :articleId ORDER BY timestamp DESC")
    fun getCommentsForArticle(articleId: String): Flow<List<CommentEntity>>
}
