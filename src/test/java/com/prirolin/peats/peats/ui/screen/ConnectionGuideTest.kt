/*
 * Puts the status model into the system-disconnected state, opens the connection guide and checks
 * its tip and the Bluetooth settings intent that its button starts. It then sends a system
 * connected event and moves the activity through STARTED and RESUMED, as a return from the
 * settings screen would. Finally it waits for navigation to the scan route.
 */
package com.prirolin.peats.peats.ui.screen

import android.provider.Settings
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.prirolin.peats.peats.MainActivity
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import com.prirolin.peats.peats.ui.viewModel.MainViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** With no system connection the guide shows its tip and opens the Bluetooth settings; back with one, it retries connecting. */
@RunWith(RobolectricTestRunner::class)
class ConnectionGuideTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun pairingOpensBluetoothSettingsAndASystemConnectionRetries() {
        val nav = ViewModelProvider(rule.activity)[MainViewModel::class.java].navController
        runBlocking { BtConnectStatusModel.sendSystemDisconnectedEvent("", "") }
        rule.runOnUiThread { nav.navigateConnectionGuide("") }
        rule.onNodeWithText("Connect your earbuds in the phone's Bluetooth settings").assertExists()
        rule.onNodeWithText("Go to pairing").performClick()
        // Robolectric records the started intent instead of opening settings, and its action is
        // read here.
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(rule.activity.application).nextStartedActivity.action)

        runBlocking { BtConnectStatusModel.sendSystemConnectedEvent("SOUNDPEATS Space", "AA:BB:CC:DD:EE:FF") }
        // Resuming again is what makes the screen look at the connection once more.
        rule.activityRule.scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        // A prefix match, so a route that carries arguments still counts.
        rule.waitUntil(5000) { nav.currentDestination?.route?.startsWith(SCAN_NEW_DEVICE_ROUTE) == true }
    }
}
