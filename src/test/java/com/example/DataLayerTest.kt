/*
 * Runs the repository against the app's database under Robolectric. setUp seeds the database
 * before each test, and forgetDatabase runs after it. The tests check the seed counts, that a
 * second seeding keeps user changes, one reaction per article, one vote per poll, stored quiz
 * scores and fact likes, and the anonymous name for blank comment authors.
 */
package com.example

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.example.data.local.LoeKepoDao
import com.example.data.local.LoeKepoDatabase
import com.example.data.repository.LoeKepoRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The repository's rules on the real database, joined as LoeKepoViewModel joins them. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private lateinit var dao: LoeKepoDao
    private lateinit var repository: LoeKepoRepository

    @Before
    fun setUp() = runBlocking {
        dao = LoeKepoDatabase.getDatabase(ApplicationProvider.getApplicationContext<Application>()).dao()
        repository = LoeKepoRepository(dao)
        repository.seedInitialDataIfEmpty()
    }

    @After
    fun tearDown() = forgetDatabase()

    /**
     * Reads the current row by id. The !! makes a test fail at once if the row is missing.
     */
    private suspend fun article(id: String) = dao.getArticleById(id).first()!!

    @Test
    fun firstStartSeedsAndLaterStartKeepsChanges() = runBlocking {
        // Seed contents: four articles in this order, two quizzes, three polls, four facts and two
        // comments on art_1. The names are compared sorted, since their order is not asserted.
        assertEquals(listOf("art_1", "art_2", "art_3", "art_4"), dao.getAllArticles().first().map { it.id })
        assertEquals(2, dao.getAllQuizzes().first().size)
        assertEquals(3, dao.getAllPolls().first().size)
        assertEquals(4, dao.getAllFacts().first().size)
        assertEquals(listOf("KepoMania_99", "Sultan_Kepo").sorted(), dao.getCommentsForArticle("art_1").first().map { it.userName }.sorted())

        // After art_2 is saved, a second seeding by a fresh repository must keep it saved and
        // duplicate no articles or comments.
        repository.toggleSaveArticle(article("art_2"))
        LoeKepoRepository(dao).seedInitialDataIfEmpty()

        assertTrue(article("art_2").isSaved)
        assertEquals(4, dao.getAllArticles().first().size)
        assertEquals(2, dao.getCommentsForArticle("art_1").first().size)
    }

    @Test
    fun oneReactionAtATime() = runBlocking {
        // Worked counts from the seed: the first HOT tap takes 342 to 343, and a second HOT tap
        // goes back to 342 and clears userReaction. Switching from HOT to FUNNY returns HOT to 342
        // and lifts FUNNY to 96.
        repository.reactToArticle(article("art_1"), "HOT")
        assertEquals(343, article("art_1").hotCount)
        assertEquals("HOT", article("art_1").userReaction)

        repository.reactToArticle(article("art_1"), "HOT")
        assertEquals(342, article("art_1").hotCount)
        assertNull(article("art_1").userReaction)

        repository.reactToArticle(article("art_1"), "HOT")
        repository.reactToArticle(article("art_1"), "FUNNY")
        val switched = article("art_1")
        assertEquals(342, switched.hotCount)
        assertEquals(96, switched.funnyCount)
        assertEquals("FUNNY", switched.userReaction)
    }

    @Test
    fun onePollVoteOnly() = runBlocking {
        // Votes for option 0 and then option 1, each on a freshly read poll. The asserted totals
        // and userVotedOption 0 show the second vote changed nothing.
        repository.votePoll(dao.getAllPolls().first().first { it.id == "poll_1" }, 0)
        repository.votePoll(dao.getAllPolls().first().first { it.id == "poll_1" }, 1)
        val poll = dao.getAllPolls().first().first { it.id == "poll_1" }
        assertEquals(1421, poll.votesA)
        assertEquals(1890, poll.votesB)
        assertEquals(0, poll.userVotedOption)
    }

    @Test
    fun quizResultAndFactLikesAreStored() = runBlocking {
        // A score of 50 marks quiz_2 completed and is stored as lastScore.
        repository.updateQuizResult(dao.getAllQuizzes().first().first { it.id == "quiz_2" }, 50)
        val quiz = dao.getAllQuizzes().first().first { it.id == "quiz_2" }
        assertTrue(quiz.isCompleted)
        assertEquals(50, quiz.lastScore)

        // Two likes flip isLiked on and then off. Each call is given a freshly read row.
        repository.toggleLikeFact(dao.getAllFacts().first().first { it.id == "fact_2" })
        assertTrue(dao.getAllFacts().first().first { it.id == "fact_2" }.isLiked)
        repository.toggleLikeFact(dao.getAllFacts().first().first { it.id == "fact_2" })
        assertFalse(dao.getAllFacts().first().first { it.id == "fact_2" }.isLiked)
    }

    @Test
    fun blankCommentNameIsStoredAsAnonymous() = runBlocking {
        // A name of only spaces is stored as "Si Kepo Anonim". The pairs are compared as a set,
        // since the DAO's order is not asserted.
        repository.addComment("art_2", "  ", "Seram juga")
        repository.addComment("art_2", "Budi", "Mantap")
        val comments = dao.getCommentsForArticle("art_2").first()
        assertEquals(setOf("Si Kepo Anonim" to "Seram juga", "Budi" to "Mantap"), comments.map { it.userName to it.commentText }.toSet())
    }
}
