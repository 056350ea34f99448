/*
 * Checks how handleData turns raw earbud answers into events on EventBus. Answers are framed with
 * generatePeatsPacket from a function's result command and a payload. The posted event is caught
 * by a collector that starts before handleData runs. A left battery level passes through
 * unchanged, a right one comes back altered, and a truncated packet must post nothing.
 */
package com.prirolin.peats.peats.util

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.prirolin.peats.base.BaseApplication
import com.prirolin.peats.peats.data.enums.FunctionEnum
import com.prirolin.peats.peats.data.model.FunctionStatusEvent
import com.prirolin.peats.peats.data.model.flow.EventBus
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Earbud answers as handleData reads them: framed by generatePeatsPacket, split by buildPacket. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BtDataUtilTest {
    @Before
    fun setUp() = BaseApplication.init(ApplicationProvider.getApplicationContext())

    /** The event [handleData] posts for [answer]; null when it posts none in time. */
    private fun event(answer: ByteArray) = runBlocking {
        // UNDISPATCHED runs the collector on this thread up to its first suspension, so it is
        // already subscribed when handleData posts.
        val posted = async(Dispatchers.IO, CoroutineStart.UNDISPATCHED) {
            // At most 2000 ms, so an answer that posts nothing gives null instead of hanging.
            withTimeoutOrNull(2000) { EventBus.events.first() }
        }
        handleData(answer)
        posted.await()
    }

    @Test
    fun batteryAnswersGiveTheLevelsAndRightIsCorrectedAgainstLeft() {
        val left = generatePeatsPacket(FunctionEnum.BATTERY_LEFT_GET.commandGetResult!!, byteArrayOf(0x00, 80))
        // The right answer comes after the left one of 80, and its raw 86 is expected back as 83,
        // not as sent.
        val right = generatePeatsPacket(FunctionEnum.BATTERY_RIGHT_GET.commandGetResult!!, byteArrayOf(86))
        assertEquals(FunctionStatusEvent.OnBatteryLeft(80), event(left))
        assertEquals(FunctionStatusEvent.OnBatteryRight(83), event(right))
    }

    @Test
    fun packetShorterThanItsHeaderIsRefused() {
        // A seven-byte packet, shorter than its header requires, must post no event before the
        // timeout.
        assertNull(event(byteArrayOf(0xFF.toByte(), 0x04, 0x00, 0x02, 0x00, 0x0A, 0x83.toByte())))
    }
}
