/*
 * Checks the feed's web sync against a local MockWebServer, whose posts URL is handed to
 * LoeKepoApiService through a system property set before each test and cleared after it. A
 * successful sync must add the posts as Live Web articles after the four seeded ones, stripped of
 * HTML. A failed or empty sync must show the offline message and keep the feed as it was. A
 * separate test checks the URLs loaded by the forum and web tabs.
 */
package com.example

import android.webkit.WebView
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import com.example.data.remote.LoeKepoApiService
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebSyncTest {
    @get:Rule
    val app = AppRule()
    private val rule = app.compose

    /**
     * A new server per test instance, started in setUp and shut down in tearDown.
     */
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start()
        System.setProperty(LoeKepoApiService.POSTS_URL_PROPERTY, server.url("/wp-json/wp/v2/posts?per_page=10").toString())
    }

    @After
    fun tearDown() {
        // Clearing the property keeps a later test from reaching this closed server.
        System.clearProperty(LoeKepoApiService.POSTS_URL_PROPERTY)
        server.shutdown()
    }

    private fun post(id: Int, title: String) = JSONObject()
        .put("id", id)
        .put("date", "2026-12-1${id % 10}T08:00:00")
        .put("title", JSONObject().put("rendered", title))
        .put("content", JSONObject().put("rendered", "<p>Isi <em>berita</em> $id.</p>"))
        .put("excerpt", JSONObject().put("rendered", "<p>Ringkasan $id</p>"))

    private fun syncAndWaitForMessage(message: String) {
        rule.onNodeWithTag("sync_web_button").performClick()
        rule.waitFor(hasTestTag("sync_message") and hasTextPart(message))
        // The message can show before the sync flag drops, so the wait covers both before the next
        // step.
        rule.waitUntil(10_000) { !rule.viewModel.isSyncingWeb.value }
    }

    @Test
    fun syncStoresThePostsAsLiveWebArticles() {
        val posts = JSONArray().put(post(3, "<b>Gempa</b> Kecil di Jakarta")).put(post(2, "Kabar Dua")).put(post(1, "Kabar Satu"))
        server.enqueue(MockResponse().setBody(posts.toString()))
        rule.openSeededFeed()
        syncAndWaitForMessage("Berhasil menarik 3 berita terbaru")
        assertEquals("/wp-json/wp/v2/posts?per_page=10", server.takeRequest().path)

        // Four seeded articles plus three posts make seven.
        rule.waitUntil(10_000) { rule.viewModel.articles.value.size == 7 }
        assertEquals(
            listOf("art_1", "web_3", "art_2", "art_3", "art_4", "web_1", "web_2"),
            rule.viewModel.articles.value.map { it.id }
        )
        rule.onNodeWithTag("category_chip_Live Web").performClick()
        rule.waitForGone(hasTestTag("article_card_art_1"))
        // The bold tags in the title must be gone from the card.
        rule.onNodeWithTag("article_card_web_3").assert(hasText("Gempa Kecil di Jakarta"))
            .assert(hasText("Ringkasan 3")).assert(hasText("UNGGULAN")).assert(hasTextPart("2026-12-13"))
        // The paragraph tags are dropped and the em tags become line breaks.
        assertEquals("Isi \nberita\n 3.", rule.viewModel.articles.value.first().content)

        rule.onNodeWithTag("sync_message_dismiss").performClick()
        rule.waitForGone(hasTestTag("sync_message"))
    }

    @Test
    fun failedOrEmptySyncKeepsTheFeedAndSaysOffline() {
        rule.openSeededFeed()
        val offline = "Menggunakan database offline"
        // Three failures in turn: a 500 error, an empty list, and null, which stands for a stopped
        // server so the request cannot connect.
        for (response in listOf(MockResponse().setResponseCode(500), MockResponse().setBody("[]"), null)) {
            if (response == null) server.shutdown() else server.enqueue(response)
            syncAndWaitForMessage(offline)
            // The four seeded articles stay in every case.
            assertEquals(4, rule.viewModel.articles.value.size)
            rule.onNodeWithTag("sync_message_dismiss").performClick()
            rule.waitForGone(hasTestTag("sync_message"))
        }
    }

    @Test
    fun webAndForumTabsLoadTheirOwnUrls() {
        for ((tab, url) in listOf("forum" to "https://forum.news-site.example", "web" to "https://www.news-site.example/")) {
            rule.openTab(tab)
            rule.waitForIdle()
            // Exactly one WebView may be in the window; single() fails if a previous tab's view
            // stays behind.
            val webView = rule.activity.window.decorView.findViews(WebView::class.java).single()
            assertEquals(url, shadowOf(webView).lastLoadedUrl)
        }
    }
}
