/*
 * Wraps a platform WebView in Compose and loads url when the view is created.
 */
package com.example.ui.screens

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.viewinterop.AndroidView

/**
 * A WebView on url. Its WebViewClient keeps the links it opens inside it.
 */
@Composable
fun WebViewScreen(url: String, modifier: Modifier = Modifier) {
    // factory runs only when the view is first made and there is no update block, so a later
    // change of url does not load the new page.
    AndroidView(
        factory = { context ->
            WebView(context).apply {
                webViewClient = WebViewClient()
                loadUrl(url)
            }
        },
        modifier = modifier
            .fillMaxSize()
            .testTag("web_view")
    )
}
