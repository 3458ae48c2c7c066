/*
 * Downloads a JSON array of posts over HTTP and maps each element into an ArticleEntity, stripping
 * HTML tags from title, body and excerpt. fetchLiveArticles runs the blocking OkHttp call on the
 * IO dispatcher and reuses one client with 8-second connect and read timeouts. A non-success or
 * empty response returns an empty list, and any exception returns whatever articles were added
 * before it, so callers never receive an error.
 */
package com.example.data.remote

import com.example.data.local.ArticleEntity
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray

class LoeKepoApiService {
    private val client = OkHttpClient.Builder()
        .connectTimeout(8, TimeUnit.SECONDS)
        .readTimeout(8, TimeUnit.SECONDS)
        .build()

    suspend fun fetchLiveArticles(): List<ArticleEntity> = withContext(Dispatchers.IO) {
        val articlesList = mutableListOf<ArticleEntity>()
        // WordPress REST API posts with embedded media info. The system property points the sync
        // at another server, such as the stand-in in stubs/.
        val wpUrl = System.getProperty(POSTS_URL_PROPERTY, "https://www.newsportal.example/wp-json/wp/v2/posts?_embed&per_page=10")
        try {
            val request = Request.Builder()
                .url(wpUrl)
                .header("User-Agent", "Mozilla/5.0 (Android; NewsPortalApp)")
                .build()

            // `use` closes the response, and its body, whether parsing succeeds or throws.
            client.newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    val jsonStr = response.body?.string()
                    if (!jsonStr.isNullOrEmpty()) {
                        val array = JSONArray(jsonStr)
                        for (i in 0 until array.length()) {
                            val obj = array.getJSONObject(i)
                            // When the object has no id key, the array index is used instead, so
                            // element 2 without an id becomes web_2.
                            val id = "web_${obj.optString("id", i.toString())}"
                            val rawTitle = obj.optJSONObject("title")?.optString("rendered") ?: "Berita NewsPortal"
                            val title = rawTitle.replace(Regex("<[^>]*>"), "")
                            
                            val rawContent = obj.optJSONObject("content")?.optString("rendered") ?: ""
                            // Tags become newlines rather than being removed, so block elements
                            // stay on separate lines. For example, "<p>A</p><p>B</p>" becomes
                            // "\nA\n\nB\n", and trim leaves "A\n\nB".
                            val plainContent = rawContent.replace(Regex("<[^>]*>"), "\n").trim()
                            
                            val rawExcerpt = obj.optJSONObject("excerpt")?.optString("rendered")
                            // The title is used only when there is no excerpt object. An excerpt
                            // that is present but empty stays empty.
                            val excerptClean = rawExcerpt?.replace(Regex("<[^>]*>"), "")?.trim() ?: title
                            
                            // The fallback is used only when the date key is absent. Later,
                            // take(10) keeps just the YYYY-MM-DD part of an ISO timestamp such as
                            // YYYY-MM-DDThh:mm:ss.
                            val dateStr = obj.optString("date", "Baru saja")
                            
                            // Map live web articles into our Article structure
                            articlesList.add(
                                ArticleEntity(
                                    id = id,
                                    title = title,
                                    category = "Live Web",
                                    summary = excerptClean.take(150),
                                    content = if (plainContent.isNotBlank()) plainContent else excerptClean,
                                    imageResName = "img_hero_trending",
                                    authorName = "Redaksi NewsPortal.example",
                                    publishTime = dateStr.take(10),
                                    readTimeMinutes = 3,
                                    viewCount = (1000..5000).random(),
                                    hotCount = (10..100).random(),
                                    mindblownCount = (5..50).random(),
                                    funnyCount = (5..50).random(),
                                    spookyCount = 0,
                                    isFeatured = i == 0,
                                    isTrending = true
                                )
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // This also catches malformed JSON, so a parse failure partway through returns the
            // articles already added.
            e.printStackTrace()
        }
        articlesList
    }

    companion object {
        /**
         * This is the system property key read above to override the posts URL.
         */
        const val POSTS_URL_PROPERTY = "loekepo.postsUrl"
    }
}
