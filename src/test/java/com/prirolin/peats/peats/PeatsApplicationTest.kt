/*
 * Drives the application's default uncaught-exception handler directly and checks its report and
 * what follows it. Sixty actions are recorded first. A SecurityManager turns the handler's
 * System.exit into a CancellationException and records the status. The test idles the main looper
 * until that exit happens or ten seconds pass, then checks the report, the relaunch of
 * MainActivity and the process kill.
 */
package com.prirolin.peats.peats

import android.os.Build
import android.os.Looper
import android.os.Process
import androidx.test.core.app.ApplicationProvider
import java.security.Permission
import java.util.concurrent.CancellationException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess

/** The application's uncaught-exception handler reports to the backend stand-in, then relaunches the app. */
@RunWith(RobolectricTestRunner::class)
class PeatsApplicationTest {

    @Test
    fun uncaughtExceptionIsReportedWithTheLatestFiftyActionsThenTheAppRelaunches() {
        val app = ApplicationProvider.getApplicationContext<PeatsApplication>()
        (1..60).forEach { app.actionRepo.recordAction("step $it") }
        // Requests made before the crash are skipped later, so only this crash's requests are
        // inspected.
        val earlier = TestPeatsApplication.server.received.size
        var exit: Int? = null
        // the relaunch ends in System.exit: here it ends the report's coroutine instead of the test JVM
        System.setSecurityManager(object : SecurityManager() {
            // Every other permission check passes, so only the exit is intercepted.
            override fun checkPermission(perm: Permission) {}
            // The thrown CancellationException ends the code that called exit in place of the JVM,
            // and exit records the status for the wait loop.
            override fun checkExit(status: Int) { exit = status; throw CancellationException("exit($status)") }
        })
        try {
            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
            val deadline = System.currentTimeMillis() + 10_000
            while (exit == null && System.currentTimeMillis() < deadline) {
                // idle runs work posted to the main looper, and the sleep gives background threads
                // time to send the report.
                shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
            }
        } finally {
            // Removed in finally, so later tests run without it even when this one fails.
            System.setSecurityManager(null)
        }

        // single throws unless exactly one exception/save request arrived after the crash.
        val report = TestPeatsApplication.server.received.drop(earlier).single { it.first == "exception/save" }.second
        // For example, fifty actions joined by newline and -> split back into fifty entries.
        val actions = report["action"].asString.split("\n->")
        assertEquals(50, actions.size)
        // Of sixty actions only the latest fifty are kept, so steps 1 to 10 drop out and the list
        // runs from 11 to 60.
        assertTrue(actions.first().endsWith(": step 11") && actions.last().endsWith(": step 60"))
        assertEquals("IllegalStateException", report["errMsg"].asString)
        assertEquals(Build.MODEL, report["phone"].asString)
        assertTrue(report["bstate"].asString.contains("OTA 升级中: 否"))
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // Checks that the handler also killed its own process after starting MainActivity.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }
}
