/*
 * Stores the headset's name, MAC, current version and firmware code, opens device info through
 * MainViewModel's nav controller and checks what it shows. The newer version on the upgrade row
 * comes from the server, so the test waits for it before anything else. Clicking the MAC row puts
 * the MAC on the clipboard.
 */
package com.prirolin.peats.peats.ui.screen

import android.content.ClipboardManager
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.MainActivity
import com.prirolin.peats.peats.ui.viewModel.MainViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The stored name, MAC and version; the server's newer firmware on the upgrade row; a tap copies the MAC. */
@RunWith(RobolectricTestRunner::class)
class DeviceInfoTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun showsTheDeviceAndTheNewerFirmwareAndCopiesTheMac() {
        runBlocking {
            mapOf("SP_KEY_HEADSET_BLUETOOTH_NAME" to "SOUNDPEATS Air4 Pro", "SP_KEY_HEADSET_CLASSIC_ADDRESS" to "00:1A:7D:DA:71:13",
                "SP_KEY_HEADSET_CURRENT_VERSION" to "1.1.0", "SP_KEY_HEADSET_FIRMWARE_CODE" to "AIR4PRO-BS588R2E").forEach { DataStoreManager.save(it.key, it.value) }
        }
        rule.runOnUiThread { ViewModelProvider(rule.activity)[MainViewModel::class.java].navController.navigateDeviceInfo() }
        // The newer version appears only after a server reply, so up to 5 s of waiting comes
        // before the other checks.
        rule.waitUntil(5000) { rule.onAllNodes(androidx.compose.ui.test.hasText("v1.2.0")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("SOUNDPEATS Air4 Pro").assertExists()
        // The stored 1.1.0 is shown with a v prefix.
        rule.onNodeWithText("v1.1.0").assertExists()
        rule.onNodeWithText("00:1A:7D:DA:71:13").performClick()
        val clip = rule.activity.getSystemService(ClipboardManager::class.java)!!.primaryClip!!
        // The first clip item holds exactly the MAC, with no label or extra text.
        assertEquals("00:1A:7D:DA:71:13", clip.getItemAt(0).text)
    }
}
