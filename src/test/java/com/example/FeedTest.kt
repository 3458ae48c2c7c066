/*
 * Tests the feed and the article detail sheet through AppRule under Robolectric. It covers
 * category chips, saving and unsaving with the saved tab, one reaction from card and detail, font
 * size, the text-to-speech reader, and comments. openArticle scrolls the feed to a card, clicks it
 * and waits for the sheet. clickInDetail scrolls inside the sheet before clicking, because detail
 * controls can sit off screen. Assertions check both the drawn nodes and the view model's state.
 */
package com.example

import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import android.speech.tts.TextToSpeech
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class FeedTest {
    @get:Rule
    val app = AppRule()
    private val rule = app.compose

    private fun openArticle(id: String) {
        rule.scrollTo("home_feed", hasTestTag("article_card_$id"))
        rule.onNodeWithTag("article_card_$id").performClick()
        rule.waitFor(hasTestTag("article_detail_sheet"))
    }

    private fun clickInDetail(tag: String) {
        rule.onNodeWithTag(tag).performScrollTo().performClick()
    }

    @Test
    fun feedListsArticlesAndCategoryChipNarrowsThem() {
        rule.openSeededFeed()
        // "Semua" starts selected. The art_1 card shows both badges and one meta line joined by "
        // • ".
        rule.onNodeWithTag("category_chip_Semua").assertIsSelected()
        rule.onNodeWithTag("article_card_art_1").assert(hasText("VIRAL")).assert(hasText("UNGGULAN"))
            .assert(hasTextPart("Mimin Kepo • 10 Menit lalu • 3 mnt baca • 18450 dilihat"))

        // Choosing "Misteri" leaves only art_2. The test waits for art_1 to go before it reads the
        // list, so the filter has reached the screen.
        rule.onNodeWithTag("category_chip_Misteri").performClick()
        rule.waitForGone(hasTestTag("article_card_art_1"))
        rule.onNodeWithTag("category_chip_Misteri").assertIsSelected()
        assertEquals(listOf("art_2"), rule.viewModel.articles.value.map { it.id })
        rule.onNodeWithTag("article_card_art_2").assertExists()

        rule.onNodeWithTag("category_chip_Semua").performClick()
        rule.waitFor(hasTestTag("article_card_art_1"))
        assertEquals(listOf("art_1", "art_2", "art_3", "art_4"), rule.viewModel.articles.value.map { it.id })
    }

    @Test
    fun saveFromFeedUnsaveFromDetailAndSavedTabShowsArticlesAndLikedFacts() {
        rule.openSeededFeed()
        // The save button of art_2 can be below the fold, so the feed is scrolled to it first.
        rule.scrollTo("home_feed", hasTestTag("save_button_art_2"))
        rule.onNodeWithTag("save_button_art_2").performClick()
        rule.openTab("saved")
        rule.waitFor(hasTestTag("article_card_art_2"))
        // fact_1 and fact_3 show on the saved tab without being liked in this test, so the test
        // depends on them being liked in the seed.
        rule.onNodeWithTag("saved_fact_fact_1").assertExists()
        rule.scrollTo("saved_screen", hasTestTag("saved_fact_fact_3"))

        rule.openTab("feed")
        openArticle("art_2")
        clickInDetail("detail_save")
        // Waits up to 10 s for selectedArticle to report unsaved before closing. The saved tab
        // then shows only the empty line.
        rule.waitUntil(10_000) { !rule.viewModel.selectedArticle.value!!.isSaved }
        clickInDetail("detail_close")
        rule.openTab("saved")
        rule.waitFor(hasText("Belum ada artikel yang kamu simpan."))
        rule.onNodeWithTag("article_card_art_2").assertDoesNotExist()
    }

    @Test
    fun reactionsFromFeedAndDetailKeepOneReaction() {
        rule.openSeededFeed()
        // Seed counts are HOT 342, MINDBLOWN 189, FUNNY 95 and SPOOKY 12. Tapping HOT shows 343
        // and selects it. Tapping FUNNY moves the single reaction: FUNNY reads 96 and HOT drops
        // back to 342.
        rule.onNodeWithTag("react_HOT_art_1").performClick()
        rule.waitFor(hasTestTag("react_HOT_art_1") and hasTextPart("343"))
        rule.onNodeWithTag("react_HOT_art_1").assertIsSelected()
        rule.onNodeWithTag("react_FUNNY_art_1").performClick()
        rule.waitFor(hasTestTag("react_FUNNY_art_1") and hasTextPart("96"))
        rule.onNodeWithTag("react_HOT_art_1").assert(hasTextPart("342"))

        // The sheet shows the same reaction, with FUNNY already selected. SPOOKY takes over (12 to
        // 13, FUNNY back to 95), and a second SPOOKY tap removes it (back to 12).
        openArticle("art_1")
        rule.onNodeWithTag("detail_FUNNY_art_1").assertIsSelected()
        clickInDetail("detail_SPOOKY_art_1")
        rule.waitFor(hasTestTag("detail_SPOOKY_art_1") and hasTextPart("13"))
        rule.onNodeWithTag("detail_FUNNY_art_1").assert(hasTextPart("95"))
        clickInDetail("detail_SPOOKY_art_1")
        rule.waitFor(hasTestTag("detail_SPOOKY_art_1") and hasTextPart("12"))
        clickInDetail("detail_close")

        // Since the last tap cleared the reaction, every count is back at its seed value and
        // userReaction is null.
        val article = rule.viewModel.articles.value.first { it.id == "art_1" }
        assertEquals(listOf(342, 189, 95, 12), listOf(article.hotCount, article.mindblownCount, article.funnyCount, article.spookyCount))
        assertEquals(null, article.userReaction)
    }

    @Test
    fun articleDetailFontSizeAudioReaderAndClose() {
        rule.openSeededFeed()
        openArticle("art_4")
        rule.onNodeWithTag("detail_content").assert(hasTextPart("Daya Listrik Otak"))
        // The size starts at 16sp. The test expects six increases to stop at 26sp and eight
        // decreases from there to stop at 12sp, so those are the bounds.
        rule.onNodeWithTag("font_size_label").assert(hasText("16sp"))
        repeat(6) { rule.onNodeWithTag("font_increase").performClick() }
        rule.onNodeWithTag("font_size_label").assert(hasText("26sp"))
        repeat(8) { rule.onNodeWithTag("font_decrease").performClick() }
        rule.onNodeWithTag("font_size_label").assert(hasText("12sp"))

        // The device's speech engine reports that it is ready.
        val speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        rule.runOnUiThread { speech.onInitListener.onInit(TextToSpeech.SUCCESS) }
        // One tap speaks text containing the article body; a second tap stops it.
        rule.onNodeWithTag("audio_toggle").performClick()
        rule.waitForIdle()
        assertTrue(speech.lastSpokenText.contains("Daya Listrik Otak"))
        assertFalse(speech.isStopped)
        rule.onNodeWithTag("audio_toggle").performClick()
        rule.waitForIdle()
        assertTrue(speech.isStopped)

        // The audio is left playing when the sheet closes. Closing must shut down the engine and
        // reset isPlayingAudio.
        rule.onNodeWithTag("audio_toggle").performClick()
        rule.onNodeWithTag("detail_close").performClick()
        rule.waitForGone(hasTestTag("article_detail_sheet"))
        assertTrue(speech.isShutdown)
        assertFalse(rule.viewModel.isPlayingAudio.value)
    }

    @Test
    fun commentsListAndAddWithNameAnonymousAndBlank() {
        rule.openSeededFeed()
        openArticle("art_1")
        // art_1 has two seeded comments. The test waits for the first name, since the list appears
        // only after loading.
        rule.waitFor(hasText("KepoMania_99"))
        rule.onNodeWithText("Sultan_Kepo").assertExists()
        rule.onNodeWithText("Komentar (2)").assertExists()

        rule.onNodeWithTag("comment_name_input").performScrollTo().performTextInput("Budi")
        rule.onNodeWithTag("comment_text_input").performScrollTo().performTextInput("Mantap infonya")
        clickInDetail("comment_send")
        rule.waitFor(hasText("Komentar (3)"))
        // !hasSetTextAction leaves out the name field, which may still hold "Budi", so the match
        // is the posted comment.
        rule.onNode(hasText("Budi") and !hasSetTextAction()).assertExists()
        rule.onNodeWithText("Mantap infonya").assertExists()

        // Replacing "Budi" with a single space gives a blank name, which is shown as "Si Kepo
        // Anonim".
        rule.onNodeWithTag("comment_name_input").performScrollTo().performTextReplacement(" ")
        rule.onNodeWithTag("comment_text_input").performScrollTo().performTextInput("Halo semua")
        clickInDetail("comment_send")
        rule.waitFor(hasText("Komentar (4)"))
        rule.onNodeWithText("Si Kepo Anonim").assertExists()

        // A text of only spaces must add nothing: the count stays at 4 on screen and in the view
        // model's flow.
        rule.onNodeWithTag("comment_text_input").performScrollTo().performTextInput("   ")
        clickInDetail("comment_send")
        rule.waitForIdle()
        rule.onNodeWithText("Komentar (4)").assertExists()
        assertEquals(4, runBlocking { rule.viewModel.commentsForArticle("art_1").first() }.size)
    }
}
