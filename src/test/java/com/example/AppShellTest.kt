/*
 * Runs the whole app under Robolectric through AppRule and checks the start from splash to main
 * screen, the tab bar, the theme toggle and the feed search. Every test here waits for the main
 * screen, which appears only after the splash. Tests read the view model through the rule to check
 * the state behind what is drawn.
 */
package com.example

import android.graphics.Color
import android.webkit.WebView
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.example.ui.AppTab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class AppShellTest {
    @get:Rule
    val app = AppRule()
    /**
     * The compose rule held by AppRule; tests use it for nodes, the activity and the view model.
     */
    private val rule = app.compose

    @Test
    fun startShowsSplashThenTopBarNavigationAndWebTab() {
        // The splash must be there at launch and gone after the wait. The start tab is web, and
        // the window holds exactly one WebView, which has loaded the site address.
        rule.onNodeWithTag("splash_screen").assertExists()
        rule.waitForMainScreen()
        rule.onNodeWithTag("splash_screen").assertDoesNotExist()
        rule.onNodeWithTag("brand_header_logo").assertExists()
        rule.onNodeWithTag("nav_web").assertIsSelected()
        val webView = rule.activity.window.decorView.findViews(WebView::class.java).single()
        assertEquals("https://www.news-site.example/", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun bottomNavigationSwitchesAmongTheSevenTabs() {
        // Maps each tab to the test tag of the screen it shows; WEB and FORUM both show a web
        // view.
        val screens = mapOf(
            AppTab.WEB to "web_view",
            AppTab.FORUM to "web_view",
            AppTab.FEED to "home_feed",
            AppTab.QUIZ to "quiz_list",
            AppTab.FACTS to "facts_screen",
            AppTab.POLLS to "polls_screen_column",
            AppTab.SAVED to "saved_screen"
        )
        rule.waitForMainScreen()
        // Visits every tab in reverse declaration order. For each one it checks that only that tab
        // is selected, its screen appears, and currentTab matches.
        for (tab in AppTab.entries.reversed()) {
            rule.openTab(tab.name.lowercase())
            rule.onNodeWithTag("nav_${tab.name.lowercase()}").assertIsSelected()
            AppTab.entries.filter { it != tab }.forEach { rule.onNodeWithTag("nav_${it.name.lowercase()}").assertIsNotSelected() }
            rule.waitFor(hasTestTag(screens.getValue(tab)))
            assertEquals(tab, rule.viewModel.currentTab.value)
        }
    }

    /**
     * NATIVE graphics mode makes Robolectric draw real pixels, which topBarLuminance reads.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun themeToggleSwitchesLightAndDark() {
        rule.waitForMainScreen()
        // Light means an average above 200 and dark means below 80, so a pixel between the two
        // fails both checks.
        assertTrue(topBarLuminance() > 200)
        rule.onNodeWithContentDescription("Toggle Tema").performClick()
        rule.waitForIdle()
        assertTrue(rule.viewModel.isDarkTheme.value)
        assertTrue(topBarLuminance() < 80)
        rule.onNodeWithContentDescription("Toggle Tema").performClick()
        rule.waitForIdle()
        assertTrue(topBarLuminance() > 200)
    }

    /**
     * Averages red, green and blue of one pixel, 2 px from the right edge and 4 px from the top,
     * where the top bar is drawn. For example, (255, 255, 255) gives 255 and (30, 30, 30) gives
     * 30.
     */
    private fun topBarLuminance(): Int {
        val bitmap = rule.activity.window.decorView.drawToBitmap()
        val pixel = bitmap.getPixel(bitmap.width - 2, 4)
        return (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3
    }

    /**
     * The search filters on article text. "interaktif" hides art_1 but keeps art_3; closing the
     * search brings art_1 back. "fakta unik" then leaves only art_4 in the view model's list.
     */
    @Test
    fun searchFiltersTheFeedAndClosingClearsIt() {
        rule.openSeededFeed()
        rule.onNodeWithTag("top_bar_search_button").performClick()
        rule.onNodeWithTag("top_bar_search_input").performTextInput("interaktif")
        rule.waitForGone(hasTestTag("article_card_art_1"))
        rule.onNodeWithTag("article_card_art_3").assertExists()

        // Closing must both empty searchQuery and remove the input field.
        rule.onNodeWithContentDescription("Tutup Pencarian").performClick()
        rule.waitFor(hasTestTag("article_card_art_1"))
        assertEquals("", rule.viewModel.searchQuery.value)
        rule.onNodeWithTag("top_bar_search_input").assertDoesNotExist()

        rule.onNodeWithTag("top_bar_search_button").performClick()
        rule.onNodeWithTag("top_bar_search_input").performTextInput("fakta unik")
        rule.waitForGone(hasTestTag("article_card_art_1"))
        assertEquals(listOf("art_4"), rule.viewModel.articles.value.map { it.id })
    }
}
