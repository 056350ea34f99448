package com.prirolin.peats.peats.data.bluetooth.ble

import androidx.test.core.app.ApplicationProvider
import com.prirolin.peats.peats.TestPeatsApplication
import com.prirolin.peats.peats.data.enums.CustomKeyFunctionEnum.VOICE_ASSISTANT
import com.prirolin.peats.peats.data.enums.CustomKeyOptionEnum.CLICK_RIGHT_EAR
import com.prirolin.peats.peats.data.enums.FunctionEnum.ANC_MODEL_DEFAULT
import com.prirolin.peats.peats.data.model.FunctionStatusEvent
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import com.prirolin.peats.peats.data.model.flow.EventBus
import com.prirolin.peats.peats.ui.viewModel.await
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The QCY-WuQi scheme's device model joins the earbuds over BLE: the app's commands, translated for the QCY
 * headset client, set the earbuds, and their answers come back as the app's function events.
 */
@RunWith(RobolectricTestRunner::class)
class QcyBleDeviceModelTest {
    @Test
    fun commandsSetTheEarbudsAndTheirAnswersComeBackAsEvents() = runBlocking {
        val earbud = ApplicationProvider.getApplicationContext<TestPeatsApplication>().earbud
        val events = CopyOnWriteArrayList<FunctionStatusEvent>()
        // The collector starts before connect so early replies aren't missed; the list is
        // copy-on-write because IO threads append while await reads it.
        CoroutineScope(Dispatchers.IO).launch { EventBus.events.collect { events += it } }
        QcyBleDeviceModel.connect(earbud.mac) {}
        // Commands are sent only once BtConnectStatusModel reports the app as connected.
        await { BtConnectStatusModel.state.value.appConnected }

        QcyBleDeviceModel.sendCommonData(ANC_MODEL_DEFAULT.commandSet!!, byteArrayOf(0x02))
        QcyBleDeviceModel.setCustomKey(byteArrayOf(CLICK_RIGHT_EAR.code.toByte(), VOICE_ASSISTANT.code.toByte()))
        QcyBleDeviceModel.getDeviceGameMode()
        await { earbud.status[ANC_MODEL_DEFAULT] == 165 && earbud.keys[2] == 4 }   // transparency; right tap: voice assistant
        await { FunctionStatusEvent.OnAncStatus(2) in events }
        // chunked(2) splits the payload into byte pairs, e.g. [02,08,01,03] becomes
        // [[02,08],[01,03]], and one pair must be exactly 0x02,0x08.
        await { events.any { it is FunctionStatusEvent.OnCustomKey && it.payload.toList().chunked(2).contains(listOf<Byte>(0x02, 0x08)) } }
        await { events.any { it is FunctionStatusEvent.OnVersionInfo && it.firmware == earbud.firmwareName && it.version == earbud.firmwareVersion } }
    }
}
