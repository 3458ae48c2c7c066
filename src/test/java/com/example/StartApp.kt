package com.example

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start: Robolectric is the Android host here. This launches MainActivity, lets the splash
 * end, prints the texts that the screen shows and saves a screenshot of it. The README's start
 * command runs it on the phone-sized screen of robolectric.properties; the surefire run of the
 * tests leaves it out by its name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        rule.waitForMainScreen()
        rule.waitForIdle()
        println("LoeKepo shows:")
        printTexts(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        val screenshot = File(System.getProperty("loekepo.screenshot", "target/loekepo-start.png")).absoluteFile
        screenshot.outputStream().use {
            rule.activity.window.decorView.drawToBitmap().compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }
        println("Screenshot: $screenshot")
    }

    private fun printTexts(node: SemanticsNode) {
        val texts = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
        texts.filter { it.isNotBlank() }.forEach { println("  $it") }
        node.children.forEach { printTexts(it) }
    }
}
