/*
 * Runs the app interactively: MainActivity is launched under Robolectric, and text commands from
 * standard input drive the Compose test rule to click, type or advance the clock. After each
 * command, show() prints the semantics tree's texts and writes a screenshot built from every
 * attached window. The app's data directory is copied in from target/start-data before launch and
 * copied back after the loop ends, so state carries over between starts.
 */
package com.example.florapulse

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.WindowManagerGlobal
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers

/**
 * The README's start: MainActivity under Robolectric, the app's host here, with the real Application
 * and Hilt graph. It reads one command a line from standard input and, after each, prints the texts on
 * the screen and saves target/screen.png:
 *   click TEXT          taps the first control that shows TEXT
 *   type LABEL=TEXT     writes TEXT into the field labelled LABEL
 *   wait SECONDS        lets the app's clock run
 *   quit                stops (Maven does not pass on the end of the input)
 * The app's data stay in target/start-data from one start to the next.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun run() {
        val dataDir = File(ApplicationProvider.getApplicationContext<FloraPulseApplication>().applicationInfo.dataDir)
        val saved = File("target/start-data")
        // The saved data must be copied in before launch, so that the activity's first database
        // reads already see them.
        if (saved.isDirectory) saved.copyRecursively(dataDir, overwrite = true)
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        show()
        for (line in System.`in`.bufferedReader().lineSequence()) {
            // The command is the first word; with no space in the line the argument is empty, so
            // "quit" and other single words still work.
            val command = line.trim().substringBefore(' ')
            val argument = line.trim().substringAfter(' ', "")
            println("> ${line.trim()}")
            when (command) {
                "click" -> compose.onAllNodes(hasClickAction() and (hasText(argument) or hasContentDescription(argument))).onFirst()
                    .apply { runCatching { performScrollTo() } }.performClick()
                "type" -> compose.onAllNodes(hasSetTextAction() and hasText(argument.substringBefore('='))).onFirst()
                    .apply { runCatching { performScrollTo() } }.performTextReplacement(argument.substringAfter('='))
                "wait" -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((argument.toDouble() * 1000).toLong()))
                "quit" -> break
                else -> println("Commands: click TEXT, type LABEL=TEXT, wait SECONDS, quit")
            }
            show()
        }
        // Data are copied back only when the loop ends through quit or the end of input; an
        // exception earlier skips the copy.
        scenario.close()
        dataDir.copyRecursively(saved, overwrite = true)
    }

    private fun show() {
        // Three rounds of idling and sleeping let recomposition and background work finish before
        // the screen is read.
        repeat(3) { compose.waitForIdle(); Thread.sleep(200) }
        println("---- screen ----")
        // Uses the unmerged tree from every root, so dialogs and popups are printed as well as the
        // main content.
        compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach { printTexts(it) }
        // WindowManagerGlobal keeps every attached window's root view in its private mViews list;
        // the bitmap takes the size of the first view.
        val views = ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews")
        val bitmap = Bitmap.createBitmap(views[0].width, views[0].height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        views.forEach { view ->
            val at = IntArray(2).also { view.getLocationOnScreen(it) }
            canvas.save()
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            view.draw(canvas)
            canvas.restore()
        }
        // PNG is lossless, so the quality value of 100 has no effect.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Prints one line per node, joining its texts, the field's content in brackets and its toggle
     * and disabled marks, then recurses depth-first into its children.
     */
    private fun printTexts(node: SemanticsNode) {
        val texts = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
        val field = node.config.getOrNull(SemanticsProperties.EditableText)?.let { listOf("[$it]") }.orEmpty()
        val toggle = when (node.config.getOrNull(SemanticsProperties.ToggleableState)) {
            ToggleableState.On -> listOf("(on)")
            ToggleableState.Off -> listOf("(off)")
            else -> emptyList()
        }
        val disabled = if (node.config.contains(SemanticsProperties.Disabled)) listOf("(disabled)") else emptyList()
        (texts + field + toggle + disabled).takeIf { it.isNotEmpty() }?.let { println(it.joinToString(" ")) }
        node.children.forEach { printTexts(it) }
    }
}
