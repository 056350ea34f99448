/*
 * Checks FindHeadphonesViewModel. withModel launches MainActivity, stores the earbud's classic
 * address, brings the earbud up or down, and waits for the matching connection state before
 * handing over the view model. When connected, beeps are toggled on the earbud and the state
 * mirrors what the earbud reports. When the system has the earbud but the app does not, init links
 * the app and enables the buttons. The phone's location is stored as the last-seen place only
 * while connected, under a key per MAC, and the map shows it with the backend's place name.
 */
package com.prirolin.peats.peats.ui.viewModel

import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.MainActivity
import com.prirolin.peats.peats.TestPeatsApplication
import com.prirolin.peats.peats.data.bluetooth.spp.DefaultSppDeviceModel
import com.prirolin.peats.peats.data.enums.FunctionEnum
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import com.prirolin.peats.peats.mvi.FindHeadphonesScreenState
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Find my earbuds: the beeps and their reported state; the map's places, the last one kept while connected. */
@RunWith(RobolectricTestRunner::class)
class FindHeadphonesViewModelTest {
    /**
     * `connect` decides both how the earbud is prepared and which connection state is awaited
     * before `block` runs.
     */
    private fun withModel(connect: Boolean, block: (FindHeadphonesViewModel, TestPeatsApplication) -> Unit) {
        ActivityScenario.launch(MainActivity::class.java).use { it.onActivity { activity ->
            val app = activity.application as TestPeatsApplication
            // Stored so the view model can tell which address belongs to the earbuds.
            runBlocking { DataStoreManager.save("SP_KEY_HEADSET_CLASSIC_ADDRESS", app.earbud.mac) }
            // A connected run also opens the app's own SPP link; a disconnected run just takes the
            // earbud down.
            if (connect) app.earbud.connect().also { runBlocking { DefaultSppDeviceModel.connect(app.earbud.mac) {} } } else app.earbud.disconnect()
            await { BtConnectStatusModel.state.value.isConnected() == connect }
            block(ViewModelProvider(activity)[FindHeadphonesViewModel::class.java], app)
        } }
    }

    /**
     * The cast to the concrete StateFlow is unchecked, hence the suppression.
     */
    @Suppress("UNCHECKED_CAST")
    private fun state(model: FindHeadphonesViewModel) = (model.state as StateFlow<FindHeadphonesScreenState>).value

    @Test
    fun beepsSwitchOnDeviceAndScreenShowsReportedRing() = Unit.also { withModel(connect = true) { model, app ->
        val ring = app.earbud.status
        // The right earbud is already ringing before init, so init must read that state in.
        ring[FunctionEnum.FIND_HEADPHONES_RIGHT] = 1
        model.init(app, app.earbud.mac) {}
        await { state(model).rightBeep }
        // changeLeft toggles the left beep: the first call turns it on, and the second, below,
        // turns it off again.
        model.changeLeft()
        await { ring[FunctionEnum.FIND_HEADPHONES_LEFT] == 1 && state(model).leftBeep }
        model.changeLeft()
        // Only the earbud side is checked for the off state.
        await { ring[FunctionEnum.FIND_HEADPHONES_LEFT] == 0 }
    } }

    @Test
    fun mapOfEarbudsTheSystemHasConnectsTheAppAndEnablesTheBeeps() = Unit.also { withModel(connect = false) { model, app ->
        app.earbud.connect()   // back in range: A2DP and HEADSET up, the app's link not
        await { BtConnectStatusModel.state.value.run { systemConnected && !appConnected } }
        // init is called while the app's own link is still down.
        model.init(app, app.earbud.mac) {}
        // init brings up the app's link, and the buttons are no longer grey.
        await { BtConnectStatusModel.state.value.appConnected && !state(model).grayButton }
    } }

    @Test
    fun lastSeenPlaceSavedOnlyWhileConnectedPerDevice() {
        // A fixed phone position used by both runs below.
        LocationClient.currentLocation = BDLocation(22.543, 114.058)
        withModel(connect = false) { model, app ->
            runBlocking { DataStoreManager.save("${app.earbud.mac}_latitude", 0.0) }   // the store outlives a test's app
            // Agreeing to the privacy prompt starts the location lookup.
            model.agreePrivacy(true, app.earbud.mac, {}) {}
            // The phone's own position reaches the state even while disconnected.
            await { state(model).myLocation?.latitude == 22.543 }
            // Disconnected, nothing is saved under this MAC's key.
            assertEquals(0.0, DataStoreManager.retrieve("${app.earbud.mac}_latitude", 0.0), 0.0)
        }
        withModel(connect = true) { model, app ->
            model.agreePrivacy(true, app.earbud.mac, {}) {}
            // Connected, the same consent saves the position under this MAC.
            await { DataStoreManager.retrieve("${app.earbud.mac}_latitude", 0.0) == 22.543 }
            // The saved place is read back for the map.
            model.refreshLastLocation(app.earbud.mac)
            // the map shows it under the backend's place name for it
            await { state(model).earLocation?.description == "Shenzhen, Guangdong" }
            // Another device's key stays untouched, so positions are kept per device.
            assertEquals(0.0, DataStoreManager.retrieve("00:11:22:33:44:55_latitude", 0.0), 0.0)
        }
    }
}
