package com.example

import android.webkit.WebView
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.example.ui.AppTab
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppShellTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = closeDatabase()

    @Test
    fun startShowsSplashThenTopBarNavigationAndWebTab() {
        rule.waitForMainScreen()
        rule.onNodeWithTag("brand_header_logo").assertExists()
        rule.onNodeWithTag("nav_web").assertIsSelected()
        val webView = rule.activity.window.decorView.findViews(WebView::class.java).single()
        assertEquals("https://www.news-site.example/", shadowOf(webView).lastLoadedUrl)
    }
}
