/*
 * Walks every chip scheme code that the supported devices carry, plus FOTA, BES and the empty
 * string, through DataStoreManager and then into DeviceInfoFactory and OtaModuleFactory. Each
 * scheme is saved and read back, and the value read back is what both factories get, so the stored
 * round trip is covered as well. Device models and mapped OTA models are checked by identity. A
 * scheme with no OTA entry must throw NotImplementedError.
 */
package com.prirolin.peats.peats.di.factory

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.prirolin.peats.base.BaseApplication
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.config.allSupportDevices
import com.prirolin.peats.peats.data.bluetooth.ble.QcyBleDeviceModel
import com.prirolin.peats.peats.data.bluetooth.ota.ActionsSemiOtaModel
import com.prirolin.peats.peats.data.bluetooth.ota.BesOtaModel
import com.prirolin.peats.peats.data.bluetooth.ota.FotaOtaModel
import com.prirolin.peats.peats.data.bluetooth.ota.JieLiOtaModel
import com.prirolin.peats.peats.data.bluetooth.ota.QualcommOtaModel
import com.prirolin.peats.peats.data.bluetooth.ota.WuQiOtaModel
import com.prirolin.peats.peats.data.bluetooth.spp.DefaultSppDeviceModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The chip scheme stored for a supported device (or "" for an unknown one) picks its device model
 * and its OTA model; a scheme with no OTA model is not implemented.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChipSchemeFactoryTest {
    @Test
    fun storedSchemePicksDeviceAndOtaModel() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The plain Application runs none of the app's startup, so BaseApplication is initialised
        // by hand before DataStoreManager is used.
        BaseApplication.init(app)
        val bes = BesOtaModel(app)
        // The lambda hands back this one BES instance, so the BES entry in the map can be checked
        // by identity against what the factory returns.
        val otaFactory = OtaModuleFactory { bes }
        // A scheme missing from this map has no OTA model and must throw; the empty string is one
        // of these.
        val ota = mapOf(
            "QUALCOMM" to QualcommOtaModel, "WUQI" to WuQiOtaModel, "QCY-WUQI" to WuQiOtaModel,
            "JIELI" to JieLiOtaModel, "ACTIONS" to ActionsSemiOtaModel, "FOTA" to FotaOtaModel, "BES" to bes
        )
        // A set plus a list gives a set, so a code shared by many devices, or one equal to FOTA or
        // BES, is visited once.
        for (scheme in allSupportDevices.map { it.schemeCode }.toSet() + listOf("FOTA", "BES", "")) {
            DataStoreManager.save("SP_KEY_CHIP_SCHEME_CODE", scheme)
            val stored = DataStoreManager.retrieve("SP_KEY_CHIP_SCHEME_CODE", "")
            // Only QCY-WUQI maps to the BLE model; every other code, the empty one included, gets
            // the SPP model.
            val device = if (scheme == "QCY-WUQI") QcyBleDeviceModel else DefaultSppDeviceModel
            // The scheme is the failure message, so a broken case names its code.
            assertSame(scheme, device, DeviceInfoFactory.create(stored))
            val otaModel = ota[scheme]
            if (otaModel != null) assertSame(scheme, otaModel, otaFactory.create(stored))
            else assertThrows(scheme, NotImplementedError::class.java) { otaFactory.create(stored) }
        }
    }
}
