package com.prirolin.peats.peats

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.view.PixelCopy
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeRight
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import androidx.lifecycle.Lifecycle
import org.junit.Assume.assumeTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import androidx.compose.ui.unit.IntSize
import java.util.concurrent.TimeUnit
import androidx.test.espresso.IdlingPolicies
import androidx.test.espresso.AppNotIdleException
import java.time.Duration

/**
 * Start harness (the host's part): mvn -q test -Dtest=StartApp -Dsteps=FILE [-Dqualifiers=w360dp-h640dp-xhdpi]
 * Launches the manifest's LAUNCHER activity with the real Application, whose install step
 * ([TestPeatsApplication]) started the backend stand-in and saved its address as the app's base URL,
 * and follows the steps file. `${base}` in a step is that address.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {
    @get:Rule val compose = createEmptyComposeRule()
    private val stack = ArrayDeque<ActivityScenario<Activity>>()   // Robolectric starts no activity by itself
    private val scenario get() = stack.lastOrNull()
    private var failures = 0
    private var acted = false

    @Test fun run() {
        val stepsPath = System.getProperty("steps")
        assumeTrue("no -Dsteps=FILE given", !stepsPath.isNullOrBlank())
        System.getProperty("qualifiers")?.let { RuntimeEnvironment.setQualifiers(it) }
        System.getProperty("autoadvance")?.let { compose.mainClock.autoAdvance = it.toBoolean() }
        // fail a step after 10 s (not Espresso's 60 s) when the app never gets idle
        IdlingPolicies.setMasterPolicyTimeout(System.getProperty("idle.timeout.s", "10").toLong(), TimeUnit.SECONDS)
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val base = TestPeatsApplication.baseUrl
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no LAUNCHER activity in the manifest")
        say("launch ${intent.component?.className} (application ${app.javaClass.name}, backend $base)")
        stack.addLast(ActivityScenario.launch(intent))
        settle()
        for ((n, raw) in File(stepsPath).readLines().withIndex()) {
            val line = raw.trim().replace("\${base}", base)
                .replace(Regex("""\$\{code:(.*?)}""")) { TestPeatsApplication.server.outbox[it.groupValues[1]].orEmpty() }
            if (line.isEmpty() || line.startsWith("#")) continue
            val (cmd, arg) = (line.split(Regex("\\s+"), 2) + "").let { it[0] to it[1] }
            try {
                acted = false
                try { step(cmd, arg) } catch (e: AppNotIdleException) {
                    if (acted || !compose.mainClock.autoAdvance) throw e
                    manualClock(); step(cmd, arg)               // nothing was done yet: retry once
                }
                followActivities()
                if (stack.isEmpty()) { say("app closed (no activity left), stopping"); break }
            } catch (e: Throwable) {
                failures++; say("FAIL line ${n + 1} '$line': ${e.javaClass.simpleName}: ${e.message?.lineSequence()?.first()}")
            }
        }
        say("done, $failures failure(s)")
        if (System.getProperty("strict").toBoolean()) assertEquals("failed steps", 0, failures)
    }

    private fun step(cmd: String, arg: String) {
        when (cmd) {
            "click" -> {
                val n = find(arg, clickable = true)
                val note = if (n.fetchSemanticsNode().config.contains(androidx.compose.ui.semantics.SemanticsActions.OnClick)) "" else " (node has no click action)"
                runCatching { n.performScrollTo() }   // a node off-screen takes no touch
                n.performClick(); settle(); say("clicked '$arg'$note")
            }
            "toggle" -> {   // toggle TEXT: click the switch in TEXT's row
                val t = find(arg, clickable = false).fetchSemanticsNode().boundsInRoot
                compose.onAllNodes(SemanticsMatcher("switch in the row of '$arg'") { SemanticsProperties.ToggleableState in it.config &&
                    it.boundsInRoot.center.y in t.top..t.bottom }, useUnmergedTree = true)[0].performClick(); settle(); say("toggled '$arg'")
            }
            "scroll" -> {   // scroll TEXT: scroll the list holding TEXT until it shows
                compose.onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().indices.firstNotNullOf { i ->
                    runCatching { compose.onAllNodes(hasScrollToNodeAction())[i].performScrollToNode(matcher(arg, true)) }.getOrNull() }
                settle(); say("scrolled to '$arg'")
            }
            "slide" -> {   // slide TEXT V: set the slider under TEXT to V (0..1)
                val (text, v) = arg.substringBeforeLast(" ") to arg.substringAfterLast(" ").toFloat()
                val t = find(text, clickable = false).fetchSemanticsNode().boundsInRoot
                compose.onAllNodes(SemanticsMatcher("slider under '$text'") { androidx.compose.ui.semantics.SemanticsActions.SetProgress in it.config &&
                    it.boundsInRoot.top >= t.top }, useUnmergedTree = true)[0].performSemanticsAction(androidx.compose.ui.semantics.SemanticsActions.SetProgress) { it(v) }
                settle(); say("slid '$text' to $v")
            }
            "resume" -> {   // back from another app (the system settings): the activity is paused and resumed
                scenario!!.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED); settle(); say("resumed")
            }
            "longclick" -> { find(arg, clickable = true).performTouchInput { longClick() }; settle(); say("long-clicked '$arg'") }
            "type" -> {
                val (label, text) = splitFirst(arg)
                val node = compose.onAllNodes(hasSetTextAction() and (hasText(label, substring = true) or hasContentDescription(label)))
                require(node.fetchSemanticsNodes().isNotEmpty()) { "no editable node labelled '$label'" }
                node[0].performTextReplacement(text); settle(); say("typed '$text' into '$label'")
            }
            "back" -> {
                scenario!!.onActivity { a -> if (a is ComponentActivity) a.onBackPressedDispatcher.onBackPressed() else a.onBackPressed() }
                shadowOf(Looper.getMainLooper()).idle(); settle(); say("back")
            }
            "wait" -> { val ms = arg.toLong(); pump(ms); say("waited $ms ms") }
            "waitfor" -> {   // waitfor <text> [timeoutMs]: compose.waitUntil, which idles the main looper each poll
                val m = Regex("(.*?)\\s+(\\d+)").matchEntire(arg)
                val (text, t) = if (m != null) m.groupValues[1] to m.groupValues[2].toLong() else arg to 5000L
                val t0 = System.nanoTime()
                compose.waitUntil(t) { present(text) }
                say("saw '$text' after ${(System.nanoTime() - t0) / 1_000_000} ms (real)")
            }
            "see" -> if (present(arg)) say("see '$arg': ok") else { failures++; say("see '$arg': FAIL") }
            "dump" -> { say("dump:"); dump() }
            "swipe" -> { compose.onAllNodes(isRoot())[0].performTouchInput { if (arg == "right") swipeRight() else swipeLeft() }; settle(); say("swiped $arg") }
            "earbud" -> ApplicationProvider.getApplicationContext<TestPeatsApplication>().earbud.run {
                when (arg) { "off" -> off(); "on" -> on(); "disconnect" -> disconnect(); "connect" -> connect()
                    "state" -> say("earbud state: $status keys $keys raw $raw")
                    else -> if (arg.startsWith("version ")) firmwareVersion = arg.substringAfter(" ") else error("earbud off|on|disconnect|connect|state|version V") }
                settle(); say("earbud $arg")
            }
            "shot" -> {
                val f = File(arg).absoluteFile.also { it.parentFile?.mkdirs() }
                val bmp = screenshot()
                f.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
                say("shot ${bmp.width}x${bmp.height} -> $f")
            }
            else -> error("unknown step '$cmd'")
        }
    }

    /** The activity window via PixelCopy (ShadowPixelCopy renders it in NATIVE mode). Not captureToImage(): its
     *  forceRedraw() posts to the main looper and waits 2 s for a draw that Robolectric never runs. */
    private fun screenshot(): Bitmap {
        compose.waitForIdle()
        var window: android.view.Window? = null
        scenario!!.onActivity { window = it.window }
        val decor = window!!.decorView
        val bmp = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        var result = -1
        PixelCopy.request(window!!, bmp, { result = it }, Handler(Looper.getMainLooper()))
        shadowOf(Looper.getMainLooper()).idle()
        if (result == PixelCopy.SUCCESS) return bmp
        say("PixelCopy result $result, falling back to View.draw")
        return Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888).also { decor.draw(Canvas(it)) }
    }

    /** After an action: with autoAdvance off nothing recomposes until the clock moves, so move it one frame. */
    private fun settle() {
        acted = true
        if (compose.mainClock.autoAdvance) try { compose.waitForIdle(); return } catch (e: AppNotIdleException) { manualClock() }
        compose.mainClock.advanceTimeByFrame()
        compose.waitForIdle()
    }

    /** An endless frame loop (withFrameNanos / a hand-made animation) never lets an auto-advancing clock idle. */
    private fun manualClock() {
        compose.mainClock.autoAdvance = false
        say("app never idle with mainClock.autoAdvance (endless frame loop?): clock is manual from now on")
    }

    /** Let real threads (Dispatchers.IO, the server) run while virtual time moves: 10 ms slices. */
    private fun pump(ms: Long) {
        var left = ms
        while (left > 0) {
            val s = minOf(10L, left); left -= s
            Thread.sleep(s)                                       // real time for background threads
            compose.mainClock.advanceTimeBy(s)                   // Compose frames, delay() in effects
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(s))  // Handler/Dispatchers.Main posts
        }
        compose.waitForIdle()
    }

    private fun matcher(text: String, substring: Boolean) =
        hasText(text, substring = substring) or hasContentDescription(text, substring = substring)

    private fun find(text: String, clickable: Boolean) = run {
        Regex("<(\\w+)>(\\d*)").matchEntire(text)?.let { m ->   // <Role>[N]: the N-th node of that role, e.g. <Checkbox>1
            val role = SemanticsMatcher(text) { it.config.getOrNull(SemanticsProperties.Role)?.toString() == m.groupValues[1] }
            return@run compose.onAllNodes(role)[m.groupValues[2].ifEmpty { "0" }.toInt()]
        }
        for (sub in listOf(false, true)) {
            for (m in listOfNotNull(if (clickable) matcher(text, sub) and hasClickAction() else null, matcher(text, sub))) {
                val all = compose.onAllNodes(m)
                if (all.fetchSemanticsNodes().isNotEmpty()) return@run all[0]
            }
        }
        error("no node with text/description '$text'")
    }

    private fun present(text: String) =
        compose.onAllNodes(matcher(text, true), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    private fun dump() = compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach { dumpNode(it, 1, it.size) }

    private fun dumpNode(n: SemanticsNode, depth: Int, root: IntSize) {
        val c = n.config
        val parts = mutableListOf<String>()
        c.getOrNull(SemanticsProperties.Text)?.forEach { parts += "\"$it\"" }
        c.getOrNull(SemanticsProperties.EditableText)?.let { parts += "edit=\"$it\"" }
        c.getOrNull(SemanticsProperties.ContentDescription)?.forEach { parts += "desc=\"$it\"" }
        c.getOrNull(SemanticsProperties.ToggleableState)?.let { parts += if (it == ToggleableState.On) "[on]" else if (it == ToggleableState.Off) "[off]" else "[mixed]" }
        c.getOrNull(SemanticsProperties.Selected)?.let { parts += if (it) "[selected]" else "[unselected]" }
        c.getOrNull(SemanticsProperties.Role)?.let { parts += "<$it>" }
        if (c.contains(SemanticsProperties.Disabled)) parts += "(disabled)"
        if (c.contains(SemanticsProperties.ProgressBarRangeInfo)) parts += "(progress)"
        val b = n.boundsInRoot
        if (parts.isNotEmpty() && (b.bottom <= 0f || b.right <= 0f || b.top >= root.height || b.left >= root.width)) parts += "(off-screen)"
        if (parts.isNotEmpty()) println("  ".repeat(depth) + parts.joinToString(" "))
        n.children.forEach { dumpNode(it, if (parts.isEmpty()) depth else depth + 1, root) }
    }

    private fun splitFirst(s: String): Pair<String, String> =
        if (s.startsWith("\"")) s.substring(1).substringBefore("\"") to s.substring(1).substringAfter("\"").trim()
        else s.substringBefore(" ") to s.substringAfter(" ", "")

    /** startActivity() is only recorded by Robolectric: launch what the app asked for; drop finished ones. */
    private fun followActivities() {
        while (true) {
            val next = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity ?: break
            say("app started ${next.component?.className ?: next.action}: launching it")
            if (ApplicationProvider.getApplicationContext<android.app.Application>().packageManager.resolveActivity(next, 0) == null) {
                say("no activity here answers ${next.action}"); continue
            }
            stack.lastOrNull()?.moveToState(Lifecycle.State.CREATED)   // as Android would: the one below is stopped
            stack.addLast(ActivityScenario.launch(next)); settle()
        }
        while (stack.size > 0 && finishing(stack.last())) {
            stack.removeLast().close(); say("activity finished; ${stack.size} left")
            stack.lastOrNull()?.moveToState(Lifecycle.State.RESUMED)
        }
    }

    private fun finishing(s: ActivityScenario<Activity>): Boolean {
        if (s.state == Lifecycle.State.DESTROYED) return true
        var f = false; s.onActivity { f = it.isFinishing }; return f    // Robolectric: finish() alone destroys nothing
    }

    @After fun tearDown() { stack.reversed().forEach { it.close() } }

    private fun say(s: String) = println("[step] $s")
}
