/*
 * Receives headset callbacks from the library, logs each one, and converts raw device values into
 * app codes before passing them to suspend handlers in this package. A connect event starts the
 * post-connect handler, and a disconnect event starts a classic-device reconnect. Error,
 * connection, version and button callbacks launch their handler on the shared coroutineScope and
 * return at once. The battery, noise, sleep, Diyanshi, multipoint and prompt-name callbacks use
 * runBlocking instead, so the library's calling thread waits until the handler finishes. The EQ,
 * LDAC, pair-name and BT-info callbacks are only logged.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import android.bluetooth.BluetoothProfile
import com.renmeza.qcylibrary.HeadsetListener
import com.renmeza.qcylibrary.dataBean.EQDataBean
import com.renmeza.qcylibrary.dataBean.EQParamBean
import com.renmeza.qcylibrary.dataBean.PairnameDataBean
import com.prirolin.peats.peats.data.enums.CustomKeyFunctionEnum
import com.prirolin.peats.peats.data.enums.CustomKeyOptionEnum
import com.prirolin.peats.peats.ktx.toHex
import com.prirolin.peats.peats.util.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import timber.log.Timber

/**
 * Has no fields, so the callbacks share no state here beyond the global coroutineScope.
 */
class QcyHeadsetListener : HeadsetListener {

    override fun onError(mac: String, errorCode: Int, requestBluetooth: Boolean) {
        Timber.e(
            "onError: mac=$mac, errorCode=$errorCode, requestBluetooth=$requestBluetooth")

        // Only the error code reaches the handler; mac and requestBluetooth are only logged.
        coroutineScope.launch {
            onError(errorCode)
        }
    }

    override fun onConnectionStateChange(mac: String, newState: Int) {
        Timber.d("onConnectionStateChange: mac=$mac, newState=$newState")
        // Only CONNECTED and DISCONNECTED start any work; CONNECTING and DISCONNECTING are only
        // logged, and any other state is ignored.
        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> {
                Timber.d("----连接成功")
                coroutineScope.launch {
                    handleConnectionStateChange()
                }
            }

            BluetoothProfile.STATE_DISCONNECTED -> {
                Timber.d("----断开连接")
                coroutineScope.launch {
                    // Every disconnect report launches a new reconnect attempt for the classic
                    // device.
                    QcyBleDeviceModel.reconnectClassicDevice()
                }
            }

            BluetoothProfile.STATE_CONNECTING -> {
                Timber.d("----连接中")
            }

            BluetoothProfile.STATE_DISCONNECTING -> {
                Timber.d("----断开连接中")
            }
        }
    }

    @Deprecated(
        message = "Deprecated in Java",
        replaceWith = ReplaceWith(
            "Timber.d(\"onEQDataChange: mac=\$mac, eqDataBean=\$eqDataBean\")",
            "timber.log.Timber"
        )
    )
    /**
     * This single-bean EQ callback is only logged.
     */
    override fun onEQDataChange(mac: String, eqDataBean: EQDataBean) {
        Timber.d("onEQDataChange: mac=$mac, eqDataBean=$eqDataBean")
    }

    /**
     * EQ parameter lists are logged but not forwarded.
     */
    override fun onEQDataChange(mac: String, paramBeans: ArrayList<EQParamBean>) {
        Timber.d("onEQDataChange: mac=$mac, paramBeans=$paramBeans")
    }

    override fun onBatteryChange(
        mac: String,
        leftBattery: Int,
        rightBattery: Int,
        boxBattery: Int,
        isLeftCharge: Boolean,
        isRightCharge: Boolean,
        isBoxCharge: Boolean,
    ) {
        Timber.d(
            "onBatteryChange: mac=$mac, leftBattery=$leftBattery, rightBattery=$rightBattery, "
                    + "boxBattery=$boxBattery, isLeftCharge=$isLeftCharge, isRightCharge=$isRightCharge, isBoxCharge=$isBoxCharge"
        )
        // Blocks the library thread until the battery events are posted; the arguments go in
        // right, left, box order.
        runBlocking {
            postBatteryEvents(rightBattery, leftBattery, boxBattery)
        }
    }

    override fun onVersionReceive(mac: String, leftVersion: String, rightVersion: String) {
        Timber.d("onVersionReceive: mac=$mac, leftVersion=$leftVersion, rightVersion=$rightVersion")
        // Only the left version is used, split on underscores: "A_B" becomes ["A", "B"], and a
        // string with no underscore gives a one-element list.
        val version = leftVersion.split("_")
        coroutineScope.launch {
            onVersionReceive(version)
        }
    }

    override fun onButtonFunctionChange(mac: String, keyFuncs: HashMap<String, Int>) {
        // Byte 0 converts to the string "0", so the filter below drops the entry whose key is "0".
        val MODE = 0.toByte()

        // remove MODE(0) from keyFuncs
        val customKeyMapWithoutMODE = keyFuncs.filter { it.key != MODE.toString() }

        // 将 Map<String, Int> 转换成 ByteArray
        val customKeyArray = customKeyMapWithoutMODE.entries
            .fold(mutableListOf<Byte>()) { acc, entry ->
                val key = entry.key
                val value = entry.value

                // Library key strings map to click-option codes; "7", "8" and any other unlisted
                // key become 0.
                val byteKey = when (key) {
                    "1" -> CustomKeyOptionEnum.CLICK_LEFT_EAR.code
                    "2" -> CustomKeyOptionEnum.CLICK_RIGHT_EAR.code
                    "3" -> CustomKeyOptionEnum.DOUBLE_CLICK_LEFT_EAR.code
                    "4" -> CustomKeyOptionEnum.DOUBLE_CLICK_RIGHT_EAR.code
                    "5" -> CustomKeyOptionEnum.TRIPLE_CLICK_LEFT_EAR.code
                    "6" -> CustomKeyOptionEnum.TRIPLE_CLICK_RIGHT_EAR.code
                    "9" -> CustomKeyOptionEnum.LONG_CLICK_LEFT_EAR.code
                    "10" -> CustomKeyOptionEnum.LONG_CLICK_RIGHT_EAR.code
                    else -> 0
                }.toByte()

                // Library function numbers map to app function codes, with 11 meaning ANC; 8 or
                // any other unlisted number becomes 0, and every code is narrowed with toByte.
                val byteValue = when (value) {
                    11 -> CustomKeyFunctionEnum.ANC_MODEL.code
                    1 -> CustomKeyFunctionEnum.PLAY_PAUSE.code
                    2 -> CustomKeyFunctionEnum.PREVIOUS_TRACK.code
                    3 -> CustomKeyFunctionEnum.NEXT_TRACK.code
                    4 -> CustomKeyFunctionEnum.VOICE_ASSISTANT.code
                    5 -> CustomKeyFunctionEnum.VOLUME_UP.code
                    6 -> CustomKeyFunctionEnum.VOLUME_DOWN.code
                    7 -> CustomKeyFunctionEnum.GAME_MODEL.code
                    else -> 0
                }.toByte()

                // Each entry adds a key byte and then a value byte, so {"1" to 1} gives
                // [CLICK_LEFT_EAR, PLAY_PAUSE]. An empty map gives an empty array, and the pairs
                // follow the map's iteration order rather than key order.
                acc += listOf(byteKey, byteValue).toMutableList()
                acc
            }.toByteArray()


        Timber.d(
            "onButtonFunctionChange: mac=${mac}, " +
                    "keyFuncsRaw=${keyFuncs} ," +
                    "customKeyArray=${customKeyArray.toHex()}"
        )
        coroutineScope.launch {
            // The handler receives the flat array, two bytes for each remaining entry.
            postCustomKeyEvent(customKeyArray)
        }
    }

    override fun onNoiseValueChange(mac: String, mode: Int, noiseValue: Int) {
        Timber.d("onNoiseValueChange: mac=$mac, mode=$mode, noiseValue=$noiseValue")
        // Raw mode 99 becomes 1, 165 becomes 2, and anything else becomes 0; this shadows the
        // parameter, and noiseValue is only logged.
        val mode = when (mode) {
            99 -> 1
            165 -> 2
            else -> 0
        }
        runBlocking {
            onNoiseValueChange(mode)
        }
    }

    override fun onSleepChange(mac: String, isOn: Boolean) {
        Timber.d("onSleepChange: mac=$mac, isOn=$isOn")
        // Blocks the callback thread until the sleep handler returns.
        runBlocking {
            onSleepChange(isOn)
        }
    }

    override fun onDiyanshiChangeChange(mac: String, isOn: Boolean) {
        Timber.d("onDiyanshiChangeChange: mac=$mac, isOn=$isOn")
        // Waits for the handler in the same blocking way as the sleep callback.
        runBlocking {
            onDiyanshiChangeChange(isOn)
        }
    }

    override fun onLDACChange(mac: String?, isEnable: Boolean) {
        // The LDAC state is logged but not forwarded.
        Timber.d("onLDACChange: mac=$mac, isEnable=$isEnable")
    }

    override fun onMultipointConnectChange(mac: String?, isEnable: Boolean) {
        Timber.d("onMultipointConnectChange: mac=$mac, isEnable=$isEnable")

        runBlocking {
            // A null mac is only logged, so the flag is still forwarded.
            onMultipointConnectChange(isEnable)
        }
    }

    override fun onPairNameResult(mac: String, pairnameDataBean: PairnameDataBean) {
        // The pair-name result is logged but not used.
        Timber.d("onPairNameResult: mac=$mac, pairnameDataBean=$pairnameDataBean")
    }

    override fun onBTInfoChange(mac: String, btMac: String) {
        Timber.d("onBTInfoChange: mac=$mac, btMac=$btMac")
    }

    override fun onPromptNameChange(mac: String?, promptName: String?) {
        Timber.d("onPromptNameChange: mac=$mac, promptName=$promptName")
        // Prompt names map to voice config codes, but WQ02 gives 3 and WQ03 gives 2, so the codes
        // do not follow name order. A null or unknown name falls back to 0, the same as WQ00.
        val voiceConfigCode = when (promptName) {
            "WQ00" -> {
                0
            }

            "WQ01" -> {
                1
            }

            "WQ02" -> {
                3
            }

            "WQ03" -> {
                2
            }

            else -> {
                0
            }
        }
        // Blocks until the mapped voice config code has been handled.
        runBlocking {
            onPromptNameChange(voiceConfigCode)
        }

    }
}
