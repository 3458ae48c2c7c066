package com.example

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.example.data.local.LoeKepoDatabase
import com.example.ui.LoeKepoViewModel
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TestRule

/**
 * The process-wide database is forgotten, so the next test opens its own file. It is not closed:
 * a query that the last screen started may still be running on it.
 */
fun forgetDatabase() {
    LoeKepoDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
}

/** MainActivity for a test, on a database of the test's own. */
class AppRule private constructor(
    val compose: AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>
) : TestRule by RuleChain.outerRule(object : ExternalResource() {
    override fun after() = forgetDatabase()
}).around(compose) {
    constructor() : this(createAndroidComposeRule<MainActivity>())
}

fun ComposeTestRule.waitFor(matcher: SemanticsMatcher, timeoutMillis: Long = 10_000) =
    waitUntil(timeoutMillis) { onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

fun ComposeTestRule.waitForGone(matcher: SemanticsMatcher) =
    waitUntil(10_000) { onAllNodes(matcher).fetchSemanticsNodes().isEmpty() }

/** Waits past the splash until the bottom navigation shows. */
fun ComposeTestRule.waitForMainScreen() = waitFor(hasTestTag("bottom_nav"))

fun ComposeTestRule.openTab(name: String) {
    waitForMainScreen()
    onNodeWithTag("nav_$name").performClick()
}

/** Opens the feed and waits until the seeded articles are there. */
fun ComposeTestRule.openSeededFeed() {
    openTab("feed")
    waitFor(hasTestTag("article_card_art_1"))
}

fun ComposeTestRule.scrollTo(listTag: String, matcher: SemanticsMatcher) {
    onNodeWithTag(listTag).performScrollToNode(matcher)
}

fun hasTextPart(text: String) = hasText(text, substring = true)

val AndroidComposeTestRule<*, MainActivity>.viewModel: LoeKepoViewModel
    get() = ViewModelProvider(activity)[LoeKepoViewModel::class.java]

fun <T : View> View.findViews(type: Class<T>): List<T> {
    val own = if (type.isInstance(this)) listOf(type.cast(this)!!) else emptyList()
    val children = (this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).findViews(type) } }
    return own + children.orEmpty()
}

/** Draws the whole window, as the screen shows it; needs Robolectric's native graphics mode. */
fun View.drawToBitmap(): Bitmap =
    Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }
