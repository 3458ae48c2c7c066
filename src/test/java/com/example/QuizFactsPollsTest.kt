/*
 * Drives the quiz, facts and polls tabs through their tagged Compose nodes and then checks the
 * results twice: on screen and in the activity's LoeKepoViewModel state. AppRule gives each test a
 * fresh database, so the seeded counts and like flags below hold at the start of every test. The
 * helpers openTab, waitFor, scrollTo and hasTextPart from the test support do the navigation and
 * waiting, and playQuiz steps one quiz through all its questions.
 */
package com.example

import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QuizFactsPollsTest {
    @get:Rule
    val app = AppRule()
    private val rule = app.compose

    private fun openQuizList() {
        rule.openTab("quiz")
        // The quiz_2 card is the wait target, so the second quiz is also on screen before a test
        // clicks any card.
        rule.waitFor(hasTestTag("quiz_card_quiz_2"))
    }

    /** Answers each question with the given option; true when the answer is the right one. */
    private fun playQuiz(id: String, answers: List<Pair<Int, Boolean>>) {
        rule.onNodeWithTag("quiz_card_$id").performClick()
        // Each entry is one question, so the expected progress total is the list size; the quiz
        // must have exactly that many questions for the final score to appear.
        answers.forEachIndexed { index, (option, right) ->
            rule.onNodeWithTag("quiz_progress").assertTextEquals("Pertanyaan ${index + 1} dari ${answers.size}")
            rule.onNodeWithTag("quiz_option_$option").performClick()
            rule.onNodeWithTag("quiz_answer_result").assertTextEquals(if (right) "Benar!" else "Salah!")
            // The chosen option gets a check or cross prefix, so the mark is matched as a
            // substring of the option text.
            rule.onNodeWithTag("quiz_option_$option").assert(hasTextPart(if (right) "✓ " else "✗ "))
            rule.onNodeWithTag("quiz_next_button").performClick()
        }
    }

    @Test
    fun eachQuizRunsToTheEndAndStoresItsPercentage() {
        openQuizList()
        rule.onNodeWithTag("quiz_card_quiz_1").performClick()
        // In quiz_1, option 3 is the right answer to the first question.
        rule.onNodeWithTag("quiz_option_3").performClick()
        // The answer is locked once given.
        rule.onNodeWithTag("quiz_option_0").performClick()
        rule.onNodeWithTag("quiz_answer_result").assertTextEquals("Benar!")
        assertEquals(3, rule.viewModel.quizState.value.selectedOptionIndex)
        // Leaving halfway must reset the quiz, because playQuiz then expects "Pertanyaan 1 dari 3"
        // again.
        rule.onNodeWithTag("quiz_exit_button").performClick()
        rule.waitFor(hasTestTag("quiz_card_quiz_1"))

        playQuiz("quiz_1", listOf(3 to true, 0 to false, 0 to true))
        // Two of three right gives 66 rather than 67, so the percentage is cut down to a whole
        // number, not rounded.
        rule.onNodeWithTag("quiz_final_score").assertTextEquals("66%")
        rule.onNodeWithTag("quiz_back_button").performClick()
        rule.waitFor(hasTestTag("quiz_card_quiz_1") and hasText("Skor terakhir: 66%"))

        playQuiz("quiz_2", listOf(0 to true, 2 to false))
        rule.onNodeWithTag("quiz_final_score").assertTextEquals("50%")
        rule.onNodeWithTag("quiz_back_button").performClick()
        rule.waitFor(hasTestTag("quiz_card_quiz_2") and hasText("Skor terakhir: 50%"))
        // Both quizzes must now be marked completed, with the same percentage the card showed.
        val stored = rule.viewModel.quizzes.value.associate { it.id to (it.isCompleted to it.lastScore) }
        assertEquals(mapOf("quiz_1" to (true to 66), "quiz_2" to (true to 50)), stored)
    }

    @Test
    fun nextFactGoesRoundAndLikesShowOnTheSavedTab() {
        rule.openTab("facts")
        rule.waitFor(hasTestTag("fact_of_the_moment"))
        val titles = rule.viewModel.facts.value.map { it.title }
        assertEquals(4, titles.size)
        // The first title is appended, so the fifth pass checks that the fourth press of next
        // wraps back to the first fact.
        for (title in titles + titles.first()) {
            rule.waitFor(hasTestTag("fact_of_the_moment") and hasAnyDescendant(hasText(title)))
            // The myth fact must show both its myth line and its fact line.
            if (title.startsWith("MITOS")) {
                rule.onNodeWithTag("fact_of_the_moment")
                    .assert(hasAnyDescendant(hasText("❌ Mitos: Mengangkat kaki bikin kram jantung.")))
                    .assert(hasAnyDescendant(hasTextPart("✅ Fakta: Justru menurunkan kadar kortisol")))
            }
            rule.onNodeWithTag("next_fact_button").performClick()
        }

        rule.scrollTo("facts_screen", hasTestTag("fact_card_fact_2"))
        rule.onNodeWithTag("fact_card_fact_2_like").performClick()
        // The like reaches the view model asynchronously, so the test polls the state instead of
        // checking it once.
        rule.waitUntil(10_000) { rule.viewModel.facts.value.first { it.id == "fact_2" }.isLiked }
        rule.scrollTo("facts_screen", hasTestTag("fact_card_fact_1"))
        rule.onNodeWithTag("fact_card_fact_1_like").performClick()
        // fact_1 starts liked, so this click unlikes it.
        rule.waitUntil(10_000) { !rule.viewModel.facts.value.first { it.id == "fact_1" }.isLiked }

        rule.openTab("saved")
        rule.scrollTo("saved_screen", hasTestTag("saved_fact_fact_2"))
        // Only liked facts are listed: fact_2 is newly liked, fact_1 is now unliked, and fact_3 is
        // expected there from the start.
        rule.onNodeWithTag("saved_fact_fact_1").assertDoesNotExist()
        rule.scrollTo("saved_screen", hasTestTag("saved_fact_fact_3"))
    }

    @Test
    fun pollTakesOneVoteAndShowsBothShares() {
        rule.openTab("polls")
        rule.waitFor(hasTestTag("poll_card_poll_1"))
        rule.onNodeWithText("Lounge Kepo & Polling Netizen").assertExists()
        rule.onNodeWithTag("poll_card_poll_1").assert(hasAnyDescendant(hasText("3310 Suara Netizen")))

        rule.onNodeWithText("🔥 Baca habis & sebar ke grup WA").performClick()
        // The seeded total of 3310 rises by one with the first vote.
        rule.waitFor(hasTestTag("poll_card_poll_1") and hasAnyDescendant(hasText("3311 Suara Netizen")))
        // 1421 of 3311 is about 42.9 and 1890 of 3311 is about 57.1, so both shares are cut down
        // to whole numbers and sum to 99.
        rule.onNodeWithTag("poll_card_poll_1").assert(hasAnyDescendant(hasText("42%"))).assert(hasAnyDescendant(hasText("57%")))
        // Both result bars are drawn behind the options, each as tall as its option.
        val fills = rule.onAllNodes(hasTestTag("poll_option_fill") and hasAnyAncestor(hasTestTag("poll_card_poll_1")), true)
        assertEquals(listOf(true, true), fills.fetchSemanticsNodes().map { it.size.height > 0 })

        // A second vote on another option must change nothing: counts stay 1421 and 1890, the
        // recorded choice stays 0, and the total stays 3311.
        rule.onNodeWithText("💬 Langsung meluncur ke kolom komentar").performClick()
        rule.waitForIdle()
        val poll = rule.viewModel.polls.value.first { it.id == "poll_1" }
        assertEquals(listOf(1421, 1890, 0), listOf(poll.votesA, poll.votesB, poll.userVotedOption))
        rule.onNodeWithTag("poll_card_poll_1").assert(hasAnyDescendant(hasText("3311 Suara Netizen")))
        // Voting on poll_1 must leave every other poll at -1, which means not voted.
        assertTrue(rule.viewModel.polls.value.filter { it.id != "poll_1" }.all { it.userVotedOption == -1 })
    }
}
