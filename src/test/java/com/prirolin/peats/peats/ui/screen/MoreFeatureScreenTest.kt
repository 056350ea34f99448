/*
 * Drives MainActivity's More features screen under Robolectric, with the test application's earbud
 * connected over SPP and its firmware code and version stored first. One test checks that each
 * switch and Reset shows its own confirmation and that the earbud's status map changes only after
 * the user confirms. The other posts two status events back to back on EventBus and checks that
 * both switches end up on. Both tests need openMoreFeatures to run first. Waits move the main
 * looper's clock forward together with real time.
 */
package com.prirolin.peats.peats.ui.screen

import android.os.Looper
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.lifecycle.ViewModelProvider
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.MainActivity
import com.prirolin.peats.peats.TestPeatsApplication
import com.prirolin.peats.peats.data.bluetooth.spp.DefaultSppDeviceModel
import com.prirolin.peats.peats.data.enums.FunctionEnum.*
import com.prirolin.peats.peats.data.model.FunctionStatusEvent
import com.prirolin.peats.peats.data.model.flow.EventBus
import com.prirolin.peats.peats.ui.viewModel.MainViewModel
import com.prirolin.peats.peats.ui.viewModel.await
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** On More features: LE Audio, water drain and reset ask first, then reach the earbuds. */
@RunWith(RobolectricTestRunner::class)
class MoreFeatureScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Finds the toggleable node that has a sibling showing the title, searched in the unmerged
     * tree so the switch and its label stay separate nodes.
     */
    private fun switch(title: String) = rule.onNode(isToggleable() and hasAnySibling(hasText(title)), useUnmergedTree = true)
    private fun toggle(title: String) = switch(title).performClick()

    /**
     * Returns the earbud through also, so a test can read its status map. The connection and the
     * stored firmware code and version are set before navigation, and the wait for the "LE Audio"
     * text means the list has been drawn before any click.
     */
    private fun openMoreFeatures() = (rule.activity.application as TestPeatsApplication).earbud.also { earbud ->
        runBlocking {
            DefaultSppDeviceModel.connect(earbud.mac) {}
            DataStoreManager.save("SP_KEY_HEADSET_FIRMWARE_CODE", earbud.firmwareName)
            DataStoreManager.save("SP_KEY_HEADSET_CURRENT_VERSION", "1.2.0")
        }
        rule.runOnUiThread { ViewModelProvider(rule.activity)[MainViewModel::class.java].navController.navigateToMoreFeature() }
        rule.waitUntil(5000) { rule.onAllNodes(hasText("LE Audio")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun switchesAndResetAskFirstThenReachTheEarbuds() {
        val earbud = openMoreFeatures()

        toggle("LE Audio")
        rule.onNodeWithText("LE Audio needs a phone that supports it. Turn it on?").assertExists()
        // The dialog alone sends nothing, so the earbud still has no LE Audio status.
        assertNull(earbud.status[LE_AUDIO])
        rule.onNodeWithText("Confirm").performClick()
        toggle("Water drain")
        // Water drain asks with a Start button, not Confirm.
        rule.onNodeWithText("Start").performClick()
        // A value of 1 in the earbud's status map means the switch reached it as on.
        await { earbud.status[LE_AUDIO] == 1 && earbud.status[WATER_DRAIN_FUNCTION] == 1 }

        // Reset lies below the first scrollable container's visible area, so that container is
        // scrolled until the node is in view.
        rule.onAllNodes(hasScrollToNodeAction())[0].performScrollToNode(hasText("Reset"))
        rule.onNodeWithText("Reset").performClick()
        rule.onNodeWithText("Reset the earbuds to their factory settings?").assertExists()
        rule.onNodeWithText("Confirm").performClick()
        // After the confirmed reset, the earbud's LE Audio status is cleared back to null.
        await { earbud.status[LE_AUDIO] == null }
    }

    /** Replies that come one right after another each keep their status: a later one is not built on a list without the earlier. */
    @Test
    fun statusRepliesInQuickSuccessionAllShow() {
        openMoreFeatures()
        // 100 rounds of 10 ms move about a second of both looper time and real time.
        repeat(100) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(10) }  // the screen's own sync has its answers
        runBlocking {
            EventBus.postEvent(FunctionStatusEvent.OnLeAudioStatus(true))
            EventBus.postEvent(FunctionStatusEvent.OnWaterDrainStatus(true))
        }
        Thread.sleep(200)   // both are taken in before the main thread runs again
        rule.waitForIdle()
        // Both switches being on shows that the second reply did not overwrite the first.
        switch("LE Audio").assertIsOn()
        switch("Water drain").assertIsOn()
    }
}
