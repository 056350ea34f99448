/*
 * Runs the real app under Robolectric from a script. It launches the LAUNCHER activity, reads the
 * steps file line by line, replaces ${base} and ${code:EMAIL}, skips blank and # lines, and sends
 * each command to step. Each action ends in settle, which waits for Compose to go idle and
 * switches to a manual clock when an endless frame loop keeps it busy. After each step,
 * followActivities launches activities the app started and removes finished ones. A failing step
 * is counted and printed, and the run continues.
 */
package com.prirolin.peats.peats

import android.app.Activity
import android.content.Intent
import android.os.BatteryManager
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
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.percentOffset
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeRight
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.test.performSemanticsAction
import android.media.AudioManager
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.prirolin.peats.peats.ui.viewModel.EqTestKit.curve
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
import org.robolectric.shadows.ShadowToast
import org.robolectric.annotation.GraphicsMode
import java.io.File
import androidx.compose.ui.unit.IntSize
import java.util.concurrent.TimeUnit
import androidx.test.espresso.IdlingPolicies
import androidx.test.espresso.IdlingRegistry
import androidx.test.espresso.IdlingResource
import androidx.compose.ui.platform.ViewRootForTest
import androidx.test.espresso.AppNotIdleException
import java.time.Duration
import android.bluetooth.BluetoothAdapter
import java.security.Permission
import java.util.concurrent.CancellationException
import timber.log.Timber

/**
 * Start harness (the host's part): mvn -q test -Dtest=StartApp -Dsteps=FILE [-Dqualifiers=w360dp-h640dp-xhdpi]
 * Launches the manifest's LAUNCHER activity with the real Application, whose install step
 * ([TestPeatsApplication]) started the backend stand-in and saved its address as the app's base URL,
 * and follows the steps file. `${base}` in a step is that address. `-Dlog=REGEX` prints the app's Timber lines
 * matching it. The app's System.exit (a relaunch) ends the code that called it, not the host.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {
    @get:Rule val compose = createEmptyComposeRule()
    private val stack = ArrayDeque<ActivityScenario<Activity>>()   // Robolectric starts no activity by itself
    /**
     * The top of the stack, which is the activity a user would see; it is null once every activity
     * has closed.
     */
    private val scenario get() = stack.lastOrNull()
    /**
     * Counts failed steps and failed see checks; with -Dstrict=true a non-zero count fails the
     * test.
     */
    private var failures = 0
    /**
     * Set by settle, so run knows whether a step had already acted before an idle timeout.
     */
    private var acted = false
    /**
     * The toast count already matched, so that toast waits for a newer toast.
     */
    private var toasts = 0
    /**
     * Kept for restart, which launches the same intent again.
     */
    private lateinit var launcher: android.content.Intent
    private var unanswered: android.content.Intent? = null   // a started activity no app here answers (a picker)

    @Test fun run() {
        val stepsPath = System.getProperty("steps")
        // Without -Dsteps the test is skipped rather than failed.
        assumeTrue("no -Dsteps=FILE given", !stepsPath.isNullOrBlank())
        // Qualifiers given on the command line override the class's @Config ones.
        System.getProperty("qualifiers")?.let { RuntimeEnvironment.setQualifiers(it) }
        // autoadvance=false starts the run with a manual clock.
        System.getProperty("autoadvance")?.let { compose.mainClock.autoAdvance = it.toBoolean() }
        // fail a step after 10 s (not Espresso's 60 s) when the app never gets idle
        IdlingPolicies.setMasterPolicyTimeout(System.getProperty("idle.timeout.s", "10").toLong(), TimeUnit.SECONDS)
        // Registered for the whole run, so every Espresso idle wait also lays out pending compose
        // roots.
        IdlingRegistry.getInstance().register(layoutPending)
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // Set when TestPeatsApplication installs, before this test starts.
        val base = TestPeatsApplication.baseUrl
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no LAUNCHER activity in the manifest")
        launcher = intent
        // the phone's other apps: a browser/store/messenger, a mail app and a dialer (what the app sends them is printed)
        val other = android.content.ComponentName("org.example.apps", "Other")
        // A single component stands in for every other app.
        shadowOf(app.packageManager).addActivityIfNotPresent(other)
        // Each action gets its own intent filter on that component, so resolveActivity in
        // followActivities finds a package other than the app's for these intents.
        for ((action, schemes) in listOf(Intent.ACTION_VIEW to listOf("http", "https", "market"), Intent.ACTION_SENDTO to listOf("mailto"), Intent.ACTION_DIAL to listOf("tel")))
            shadowOf(app.packageManager).addIntentFilterForActivity(other, android.content.IntentFilter(action).apply { addCategory(Intent.CATEGORY_DEFAULT); schemes.forEach(::addDataScheme) })
        say("launch ${intent.component?.className} (application ${app.javaClass.name}, backend $base)")
        // The regex is matched against tag and message, and only the first line of each matching
        // message is printed.
        System.getProperty("log")?.let { re -> Timber.plant(object : Timber.DebugTree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { if (Regex(re).containsMatchIn("$tag $message")) println("[log] $tag: ${message.lineSequence().first()}") }
        }) }
        // exit becomes an exception in the calling code, so the JVM running the tests keeps going;
        // every other permission check passes.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) { say("app called System.exit($status)"); throw CancellationException("exit($status)") }
        })
        // The first scenario goes on the stack, and followActivities pushes later ones above it.
        stack.addLast(ActivityScenario.launch(intent))
        settle()
        for ((n, raw) in File(stepsPath).readLines().withIndex()) {
            // For example, a line with ${code:X} gets the digits the server last sent to X, or
            // nothing if none were sent.
            val line = raw.trim().replace("\${base}", base)   // ${code:EMAIL}: the code the backend last sent to EMAIL
                .replace(Regex("\\$\\{code:([^}]*)}")) { TestPeatsApplication.server.outbox[it.groupValues[1]].orEmpty() }
            // Lines are trimmed first, so indented comments are skipped too.
            if (line.isEmpty() || line.startsWith("#")) continue
            // Appending an empty string guarantees a second element: back gives cmd back and arg
            // empty, while click Sign in gives click and Sign in.
            val (cmd, arg) = (line.split(Regex("\\s+"), 2) + "").let { it[0] to it[1] }
            try {
                acted = false
                // A retry happens only when autoAdvance was on and no settle ran, so nothing is
                // done twice; the retry runs with the manual clock.
                try { step(cmd, arg) } catch (e: AppNotIdleException) {
                    if (acted || !compose.mainClock.autoAdvance) throw e
                    manualClock(); step(cmd, arg)               // nothing was done yet: retry once
                }
                // Runs after every step, so an activity the step started is on the stack before
                // the next line.
                followActivities()
                // Ends the script once every activity has closed, for example after back on the
                // last one.
                if (stack.isEmpty()) { say("app closed (no activity left), stopping"); break }
            } catch (e: Throwable) {
                // Catches everything, assertion errors included, prints the step's line number
                // counted from 1 and moves on to the next line.
                failures++; say("FAIL line ${n + 1} '$line': ${e.javaClass.simpleName}: ${e.message?.lineSequence()?.first()}")
            }
        }
        say("done, $failures failure(s)")
        // A missing strict property reads as false, so by default failures are only printed.
        if (System.getProperty("strict").toBoolean()) assertEquals("failed steps", 0, failures)
    }

    private fun step(cmd: String, arg: String) {
        when (cmd) {
            "click" -> {
                // clickable = true prefers nodes with a click action but falls back to any node
                // with that text.
                val n = find(arg, clickable = true)
                // The note marks the fallback, a node that the click may not reach.
                val note = if (n.fetchSemanticsNode().config.contains(androidx.compose.ui.semantics.SemanticsActions.OnClick)) "" else " (node has no click action)"
                // runCatching ignores nodes that are not inside a scrollable container.
                runCatching { n.performScrollTo() }                   // as a user would: scroll it into view first
                n.performClick(); settle(); say("clicked '$arg'$note")
            }
            "toggle" -> {   // toggle TEXT: click the switch in TEXT's row
                // Its bounds give the row: the switch's center must fall between the label's top
                // and bottom.
                val t = find(arg, clickable = false).fetchSemanticsNode().boundsInRoot
                // The unmerged tree exposes switches merged into their row; the first match in
                // tree order is clicked, whether it sits left or right of the text.
                compose.onAllNodes(SemanticsMatcher("switch in the row of '$arg'") { SemanticsProperties.ToggleableState in it.config &&
                    it.boundsInRoot.center.y in t.top..t.bottom }, useUnmergedTree = true)[0].performClick(); settle(); say("toggled '$arg'")
            }
            "scroll" -> {   // scroll TEXT: scroll the list holding TEXT until it shows
                // Tries each scroll container in turn until one can scroll to the text;
                // firstNotNullOf throws when none can, which fails the step.
                compose.onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().indices.firstNotNullOf { i ->
                    runCatching { compose.onAllNodes(hasScrollToNodeAction())[i].performScrollToNode(matcher(arg, true)) }.getOrNull() }
                settle(); say("scrolled to '$arg'")
            }
            "slideunder" -> {   // slideunder TEXT V: set the slider under TEXT to V (0..1)
                // The value is the last space-separated word, so the label may contain spaces:
                // slideunder Volume level 0.5 gives Volume level and 0.5.
                val (text, v) = arg.substringBeforeLast(" ") to arg.substringAfterLast(" ").toFloat()
                val t = find(text, clickable = false).fetchSemanticsNode().boundsInRoot
                // Takes the first slider in tree order whose top is at or below the label's top.
                compose.onAllNodes(SemanticsMatcher("slider under '$text'") { androidx.compose.ui.semantics.SemanticsActions.SetProgress in it.config &&
                    it.boundsInRoot.top >= t.top }, useUnmergedTree = true)[0].performSemanticsAction(androidx.compose.ui.semantics.SemanticsActions.SetProgress) { it(v) }
                settle(); say("slid '$text' to $v")
            }
            "resume" -> {   // back from another app (the system settings): the activity is paused and resumed
                // Going to STARTED pauses the activity and RESUMED resumes it, which calls onPause
                // and then onResume.
                scenario!!.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED); settle(); say("resumed")
            }
            "longclick" -> { find(arg, clickable = true).performTouchInput { longClick() }; settle(); say("long-clicked '$arg'") }
            "type" -> {
                // A quoted label may hold spaces; see splitFirst.
                val (label, text) = splitFirst(arg)
                // The label is matched as a substring of the field's text or as an exact content
                // description, and the first match is replaced.
                val node = compose.onAllNodes(hasSetTextAction() and (hasText(label, substring = true) or hasContentDescription(label)))
                require(node.fetchSemanticsNodes().isNotEmpty()) { "no editable node labelled '$label'" }
                node[0].performTextReplacement(text); settle(); say("typed '$text' into '$label'")
            }
            "back" -> {
                // ComponentActivity goes through its dispatcher, so registered back callbacks run;
                // other activities get the platform's onBackPressed.
                scenario!!.onActivity { a -> if (a is ComponentActivity) a.onBackPressedDispatcher.onBackPressed() else a.onBackPressed() }
                // Idles the looper first, because back handling may post work.
                shadowOf(Looper.getMainLooper()).idle(); settle(); say("back")
            }
            "link" -> {   // link TEXT: tap TEXT inside a longer text (a link span, ClickableText)
                val n = compose.onAllNodes(hasText(arg, substring = true), useUnmergedTree = true)[0]
                // The parts of the node's text are joined, so indexOf searches the whole visible
                // text.
                val text = n.fetchSemanticsNode().config[SemanticsProperties.Text].joinToString("")
                val layout = mutableListOf<TextLayoutResult>().also { n.fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(it) }[0]
                // Taps the middle character of the link: in Read the Terms with arg Terms, index 9
                // + 5 / 2 = 11.
                n.performTouchInput { click(layout.getBoundingBox(text.indexOf(arg) + arg.length / 2).center) }; settle(); say("tapped '$arg' in '$text'")
            }
            "tap" -> {   // tap FX FY: tap the screen at that fraction of its width and height (an unlabelled button)
                val (fx, fy) = arg.split(" ").map { it.toFloat() }
                // Fractions go from 0 to 1 of the last root's size; tap 0.5 0.5 hits its center.
                compose.onAllNodes(isRoot()).onLast().performTouchInput { click(percentOffset(fx, fy)) }; settle(); say("tapped at $fx, $fy")
            }
            "swipe" -> {   // swipe left|right on the first scrollable node (a pager)
                // Any arg other than right swipes left.
                compose.onAllNodes(hasScrollAction())[0].performTouchInput { if (arg == "right") swipeRight() else swipeLeft() }; settle(); say("swiped $arg")
            }
            "grant" -> { shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).grantPermissions(arg); say("granted $arg") }
            "pick" -> {   // pick FILE...: answer the pending picker with the files (copied into the app's cache)
                // Each file is copied into the cache directory under its own name, overwriting an
                // earlier copy, and then becomes a file Uri.
                val uris = arg.split(" ").map { File(ApplicationProvider.getApplicationContext<android.app.Application>().cacheDir, File(it).name).also { f -> File(it).copyTo(f, true) } }.map(android.net.Uri::fromFile)
                // The first Uri is the data, and with several files the ClipData holds all of
                // them, the first included.
                val data = Intent().setData(uris[0]).apply { if (uris.size > 1) clipData = android.content.ClipData.newRawUri(null, uris[0]).also { c -> uris.drop(1).forEach { c.addItem(android.content.ClipData.Item(it)) } } }
                // unanswered!! fails the step when no picker is pending; the result goes to the
                // top activity.
                scenario!!.onActivity { shadowOf(it).receiveResult(unanswered!!, Activity.RESULT_OK, data) }
                unanswered = null; settle(); say("picked ${uris.joinToString()}")
            }
            "restart" -> {   // the app started anew from its launcher (same install, same process)
                // Closed from the top down, as a fresh launcher start clears the task.
                stack.reversed().forEach { it.close() }; stack.clear()
                stack.addLast(ActivityScenario.launch(launcher)); settle(); say("restarted")
            }
            "wait" -> { val ms = arg.toLong(); pump(ms); say("waited $ms ms") }
            "waitfor" -> {   // waitfor <text> [timeoutMs]: compose.waitUntil, which idles the main looper each poll
                // A trailing number is the timeout: waitfor Done 3000 waits up to 3 s, while
                // waitfor Done uses 5 s; text that ends in a number is therefore read as text plus
                // timeout.
                val m = Regex("(.*?)\\s+(\\d+)").matchEntire(arg)
                val (text, t) = if (m != null) m.groupValues[1] to m.groupValues[2].toLong() else arg to 5000L
                val t0 = System.nanoTime()
                compose.waitUntil(t) { present(text) }
                // Reports the real elapsed time, not the virtual clock's.
                say("saw '$text' after ${(System.nanoTime() - t0) / 1_000_000} ms (real)")
            }
            "check" -> {   // check TEXT: click the unlabelled checkbox/radio button nearest left of TEXT
                val t = find(arg, clickable = false).fetchSemanticsNode().boundsInRoot
                // Takes toggleable or selectable nodes on the label's row that end at or left of
                // the label's left edge.
                val all = compose.onAllNodes(SemanticsMatcher("toggle left of '$arg'") { n -> (SemanticsProperties.ToggleableState in n.config ||
                    SemanticsProperties.Selected in n.config) && n.boundsInRoot.center.y in t.top..t.bottom && n.boundsInRoot.right <= t.left })
                // The largest right edge is the nearest one to the label; maxBy throws when there
                // is none.
                all[all.fetchSemanticsNodes().withIndex().maxBy { it.value.boundsInRoot.right }.index].performClick(); settle(); say("checked the box left of '$arg'")
            }
            "toast" -> {   // toast TEXT: wait (5 s) for a new toast containing TEXT
                // Both conditions are needed: a new toast since the last match, and the latest
                // toast containing the text.
                val seen = { ShadowToast.shownToastCount() > toasts && ShadowToast.getTextOfLatestToast().contains(arg) }
                // Up to 500 slices of 10 ms, about 5 s, and pumping stops once the toast is seen.
                repeat(500) { if (!seen()) pump(10) }
                require(seen()) { "no new toast with '$arg' (latest: '${ShadowToast.getTextOfLatestToast()}')" }
                // Remembers the count, so the next toast step needs a newer toast.
                toasts = ShadowToast.shownToastCount(); say("toast '${ShadowToast.getTextOfLatestToast()}'")
            }
            "release" -> { val (v, code) = arg.split(" "); TestPeatsApplication.server.release(v, code.toInt()); say("backend offers app $v ($code)") }
            "see" -> if (present(arg)) say("see '$arg': ok") else { failures++; say("see '$arg': FAIL") }
            "scrollto" -> {   // scroll the first scrollable on screen down until TEXT shows
                // Up to 20 scrolls of 400 px down the first scrollable node, about 8000 px,
                // stopping once the text shows; it reports success even if the text never appears.
                repeat(20) { if (!present(arg)) { compose.onAllNodes(hasScrollAction())[0].performSemanticsAction(SemanticsActions.ScrollBy) { it(0f, 400f) }; settle() } }
                say("scrolled to '$arg'")
            }
            "battery" -> {   // battery N: the phone's battery level, as its sticky battery broadcast tells it
                // Sticky, so receivers registered later still get it; a scale of 100 makes the
                // level a percentage.
                ApplicationProvider.getApplicationContext<android.app.Application>().sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, arg.toInt()).putExtra(BatteryManager.EXTRA_SCALE, 100))
                settle(); say("phone battery $arg%")
            }
            "clicknext" -> {   // clicknext TEXT [N]: the N-th (1st) clickable node after the one showing TEXT, in screen order (an icon with no text)
                // The count is optional: clicknext Profile 2 picks the second clickable node after
                // Profile, while clicknext Profile picks the first.
                val (text, n) = Regex("(.*?)(?:\\s+(\\d+))?").matchEntire(arg)!!.destructured
                // Nodes from the merged tree, in the order taken as screen order.
                val nodes = compose.onAllNodes(SemanticsMatcher("any") { true }).fetchSemanticsNodes()
                val from = nodes.indexOfFirst { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> text in t.text } == true }
                require(from >= 0) { "no node with text '$text'" }
                // Throws IndexOutOfBoundsException when fewer clickable nodes follow the text.
                val id = nodes.drop(from + 1).filter { SemanticsActions.OnClick in it.config }[n.ifEmpty { "1" }.toInt() - 1].id
                // The node is found again by semantics id, because the fetched node cannot be
                // clicked directly.
                compose.onAllNodes(SemanticsMatcher("id $id") { it.id == id })[0].performClick(); settle(); say("clicked #${n.ifEmpty { "1" }} after '$text'")
            }
            "slide" -> {   // slide N VALUE: the N-th (0-based) slider on screen set to VALUE, as a drag ending there
                val (i, v) = arg.split(" ")
                // The index counts from 0 in tree order, and SetProgress sets the value directly.
                compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))[i.toInt()]
                    .performSemanticsAction(SemanticsActions.SetProgress) { it(v.toFloat()) }
                settle(); say("slider $i set to $v")
            }
            "music" -> {   // music on|off: whether another app is playing music
                // Sets what the shadowed AudioManager reports; no broadcast is sent.
                shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>().getSystemService(AudioManager::class.java)).setIsMusicActive(arg == "on")
                say("music $arg")
            }
            "location" -> {   // location on|off: the phone's location services, as the system's switch sets them
                val app = ApplicationProvider.getApplicationContext<android.app.Application>()
                // The shadow is changed first, so receivers that check LocationUtils on
                // PROVIDERS_CHANGED see the new value.
                shadowOf(app.getSystemService(android.location.LocationManager::class.java)).setLocationEnabled(arg == "on")
                app.sendBroadcast(Intent(android.location.LocationManager.PROVIDERS_CHANGED_ACTION)); settle(); say("location $arg")
            }
            "dump" -> { say("dump:"); dump(); scenario!!.onActivity { webUrls(it.window.decorView) } }
            "earbud" -> ApplicationProvider.getApplicationContext<TestPeatsApplication>().earbud.run {
                // The test application's earbud object; version V sets the firmware version it
                // reports.
                when (arg) { "off" -> off(); "on" -> on(); "disconnect" -> disconnect(); "connect" -> connect()
                    "eq" -> say("earbud curve: " + curve().joinToString { "${it.first} Hz ${it.second} dB" })
                    "state" -> say("earbud state: $status keys $keys raw $raw")
                    else -> if (arg.startsWith("version ")) firmwareVersion = arg.substringAfter(" ") else error("earbud off|on|disconnect|connect|eq|state|version V") }
                settle(); say("earbud $arg")
            }
            "shot" -> {
                // Parent directories are created, so a path such as shots/home.png works in an
                // empty folder.
                val f = File(arg).absoluteFile.also { it.parentFile?.mkdirs() }
                val bmp = screenshot()
                // A PNG is lossless, so the quality 100 is ignored.
                f.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
                say("shot ${bmp.width}x${bmp.height} -> $f")
            }
            "locale" -> {   // the system's locale change: its configuration, then its broadcast
                // The leading + adds the locale to the current qualifiers rather than replacing
                // them.
                RuntimeEnvironment.setQualifiers("+$arg")
                val app = ApplicationProvider.getApplicationContext<android.app.Application>()
                // 200 ms of pumping lets the receivers run before the locales are printed.
                app.sendBroadcast(Intent(Intent.ACTION_LOCALE_CHANGED)); pump(200)
                say("system locale $arg; app locale ${app.resources.configuration.locales[0]}, default ${java.util.Locale.getDefault()}")
            }
            "crash" -> {   // an uncaught exception on the main looper, handed to the app's handler as the platform does
                Handler(Looper.getMainLooper()).post { throw IllegalStateException(arg.ifEmpty { "crash step" }) }
                // Robolectric's idle rethrows the exception from the posted runnable here, and it
                // is then passed to the default handler by hand on the test thread.
                try { shadowOf(Looper.getMainLooper()).idle() } catch (e: IllegalStateException) {
                    say("uncaught $e on ${Thread.currentThread().name}"); Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), e)
                }
                // A second of pumping gives the report and the relaunch time to run.
                pump(1000)
            }
            else -> error("unknown step '$cmd'")
        }
    }

    /** The activity window via PixelCopy (ShadowPixelCopy renders it in NATIVE mode). Not captureToImage(): its
     *  forceRedraw() posts to the main looper and waits 2 s for a draw that Robolectric never runs. */
    private fun screenshot(): Bitmap {
        // Waits for idle so the captured frame shows the latest composition.
        compose.waitForIdle()
        var window: android.view.Window? = null
        scenario!!.onActivity { window = it.window }
        val decor = window!!.decorView
        // The bitmap matches the decor view's current size in pixels.
        val bmp = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        var result = -1
        // The listener is posted to the main looper, so result stays -1 until the idle below runs
        // it.
        PixelCopy.request(window!!, bmp, { result = it }, Handler(Looper.getMainLooper()))
        shadowOf(Looper.getMainLooper()).idle()
        if (result == PixelCopy.SUCCESS) return bmp
        say("PixelCopy result $result, falling back to View.draw")
        // Falls back to a software Canvas draw of the decor view, which runs on the test thread.
        return Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888).also { decor.draw(Canvas(it)) }
    }

    /** After an action: with autoAdvance off nothing recomposes until the clock moves, so move it one frame. */
    private fun settle() {
        acted = true
        // With autoAdvance on, a plain waitForIdle is enough; if it times out, the clock turns
        // manual and the code below advances one frame.
        if (compose.mainClock.autoAdvance) try { compose.waitForIdle(); return } catch (e: AppNotIdleException) { manualClock() }
        // One frame lets pending recompositions run under the manual clock.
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
            // For example, pump(25) runs slices of 10, 10 and 5 ms.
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
        // For example, <Checkbox>1 picks the second node with role Checkbox, and <Button> picks
        // the first Button.
        Regex("<(\\w+)>(\\d*)").matchEntire(text)?.let { m ->   // <Role>[N]: the N-th node of that role, e.g. <Checkbox>1
            val role = SemanticsMatcher(text) { it.config.getOrNull(SemanticsProperties.Role)?.toString() == m.groupValues[1] }
            return@run compose.onAllNodes(role)[m.groupValues[2].ifEmpty { "0" }.toInt()]
        }
        // Search order: exact match with a click action, exact match of any kind, then the same
        // two as substrings; the first node of the first non-empty set is used.
        for (sub in listOf(false, true)) {
            for (m in listOfNotNull(if (clickable) matcher(text, sub) and hasClickAction() else null, matcher(text, sub))) {
                val all = compose.onAllNodes(m)
                if (all.fetchSemanticsNodes().isNotEmpty()) return@run all[0]
            }
        }
        error("no node with text/description '$text'")
    }

    /**
     * Searches the unmerged tree by substring, so text inside merged rows is found too.
     */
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
        // Off-screen means lying entirely outside the root's size, and it is only noted on nodes
        // that print anything.
        if (parts.isNotEmpty() && (b.bottom <= 0f || b.right <= 0f || b.top >= root.height || b.left >= root.width)) parts += "(off-screen)"
        if (parts.isNotEmpty()) println("  ".repeat(depth) + parts.joinToString(" "))
        // Depth grows only for nodes that printed, so empty wrappers add no indent.
        n.children.forEach { dumpNode(it, if (parts.isEmpty()) depth else depth + 1, root) }
    }

    /** What the screen's WebViews were told to load (Robolectric loads nothing) */
    private fun webUrls(v: android.view.View) {
        // The shadow's lastLoadedUrl is null if loadUrl was never called.
        if (v is android.webkit.WebView) println("  web: ${shadowOf(v).lastLoadedUrl}")
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) webUrls(v.getChildAt(i))
    }

    /**
     * A quoted label may hold spaces: "Display name" a b gives Display name and a b; Code 42 gives
     * Code and 42; Code alone gives Code and an empty string.
     */
    private fun splitFirst(s: String): Pair<String, String> =
        if (s.startsWith("\"")) s.substring(1).substringBefore("\"") to s.substring(1).substringAfter("\"").trim()
        else s.substringBefore(" ") to s.substringAfter(" ", "")

    /** startActivity() is only recorded by Robolectric: launch what the app asked for; drop finished ones. */
    private fun followActivities() {
        while (true) {
            // nextStartedActivity removes each intent from Robolectric's queue, so the loop ends
            // once every started intent has been handled.
            val next = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity ?: break
            say("app started ${next.component?.className ?: "${next.action} ${next.data ?: ""} ${next.extras?.keySet().orEmpty().associateWith { next.extras!!.get(it) }}"}")
            val app = ApplicationProvider.getApplicationContext<android.app.Application>()
            // null means no installed activity answers the intent, which is how a picker shows up
            // here.
            val answer = app.packageManager.resolveActivity(next, 0)
            if (answer == null) {
                // Only the latest picker is kept, because a later one overwrites unanswered.
                unanswered = next; say("no activity here answers ${next.action}: waiting for a 'pick' step"); continue
            }
            // Intents caught by the filters registered in run are printed and not launched.
            if (answer.activityInfo.packageName != app.packageName) { say("another app takes it"); continue }
            say("launching it")
            // Stops the activity below before the new one starts.
            stack.lastOrNull()?.moveToState(Lifecycle.State.CREATED)   // as Android would: the one below is stopped
            stack.addLast(ActivityScenario.launch(next)); settle()
        }
        // Pops every finished activity from the top and resumes the one below each time.
        while (stack.size > 0 && finishing(stack.last())) {
            stack.removeLast().close(); say("activity finished; ${stack.size} left")
            stack.lastOrNull()?.moveToState(Lifecycle.State.RESUMED)
        }
    }

    private fun finishing(s: ActivityScenario<Activity>): Boolean {
        if (s.state == Lifecycle.State.DESTROYED) return true
        // isFinishing is read on the main thread through onActivity.
        var f = false; s.onActivity { f = it.isFinishing }; return f    // Robolectric: finish() alone destroys nothing
    }

    /** Robolectric runs no layout pass in a dialog window holding a text field, so the app never gets idle:
     *  while Espresso waits for idle, this lays out the compose roots of every window that waits for one. */
    private val layoutPending = object : IdlingResource {
        override fun getName() = "layout of pending compose roots"
        override fun registerIdleTransitionCallback(callback: IdlingResource.ResourceCallback?) {}
        @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
        override fun isIdleNow() = true.also {
            // Reads the window manager's private view list by reflection, which covers dialog
            // windows too.
            val wm = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
            // Lays out a root view only when measure or layout is pending; otherwise it searches
            // its children.
            fun layout(v: android.view.View) { if (v is ViewRootForTest && v.hasPendingMeasureOrLayout) v.measureAndLayoutForTest() else if (v is android.view.ViewGroup) for (i in 0 until v.childCount) layout(v.getChildAt(i)) }
            (wm.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(wm) as List<*>).forEach { layout(it as android.view.View) }
        }
    }

    /**
     * Removes the SecurityManager and the idling resource, then closes activities from the top
     * down.
     */
    @After fun tearDown() { System.setSecurityManager(null); IdlingRegistry.getInstance().unregister(layoutPending); stack.reversed().forEach { it.close() } }

    /**
     * The [step] prefix separates these lines from the app's own [log] lines.
     */
    private fun say(s: String) = println("[step] $s")
}
