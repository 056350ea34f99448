// Stand-in for the QCY headset SDK client (com.renmeza.qcylibrary, not served by any registry): plain earbuds.
// A scan finds the earbuds the adapter knows (bonded), those connect, and each request is answered on a reply
// thread from the settings kept here (what the app last set, else the starting values).
package com.renmeza.qcylibrary

import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import com.renmeza.qcylibrary.dataBean.EQParamBean
import com.renmeza.qcylibrary.dataBean.QCYDeviceBean
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

class QCYHeadsetClient(context: Context) {
    private val adapter = context.getSystemService(BluetoothManager::class.java)?.adapter
    private val replies = Executors.newSingleThreadExecutor { Thread(it, "QCYHeadsetClient").apply { isDaemon = true } }
    private val connected = ConcurrentHashMap.newKeySet<String>()
    private var listener: HeadsetListener? = null
    private var settings = Settings()
    @Volatile private var scanning = false

    /** The earbuds' settings; a factory reset brings back these starting values. */
    private class Settings {
        var noiseMode = 2
        var gameMode = false
        var sleep = false
        var ldac = false
        var multipoint = false
        var promptName = "WQ00"
        val buttons = HashMap<String, Int>()
    }

    fun setListener(listener: HeadsetListener) {
        this.listener = listener
    }

    private fun knownDevices() = adapter?.bondedDevices.orEmpty()

    /** Reports each earbud the adapter knows, until the list ends or [stopScanEarbuds]. */
    fun scanEarbuds(scanListener: ScanBLEListener) {
        scanning = true
        replies.execute {
            scanListener.onStartScan()
            for (device in knownDevices()) {
                if (!scanning) break
                val mac = device.address
                scanListener.onDeviceFound(device.type, mac, mac, device.name.orEmpty(), null, QCYDeviceBean(mac, null), device)
            }
            scanning = false
            scanListener.onStopSan()
        }
    }

    fun stopScanEarbuds() {
        scanning = false
    }

    fun connectDevice(mac: String): Boolean {
        if (knownDevices().none { it.address == mac }) return false
        connected += mac
        answer(mac) { listener?.onConnectionStateChange(it, BluetoothProfile.STATE_CONNECTED) }
        return true
    }

    fun isBleConnected(mac: String?): Boolean = mac in connected

    fun disConnectDevice(mac: String?) {
        answer(mac) {
            connected -= it
            listener?.onConnectionStateChange(it, BluetoothProfile.STATE_DISCONNECTED)
        }
    }

    /** Runs [request] as the connected earbud [mac] would, on the reply thread; nothing if it is not connected. */
    private fun answer(mac: String?, request: (String) -> Unit) {
        if (mac != null && mac in connected) replies.execute { request(mac) }
    }

    fun getBattery(mac: String?) = answer(mac) {
        listener?.onBatteryChange(it, FULL, FULL, FULL, false, false, false)
    }

    fun readEarbudSetting(mac: String?) = answer(mac) {
        listener?.onNoiseValueChange(it, settings.noiseMode, 0)
        listener?.onDiyanshiChangeChange(it, settings.gameMode)
        listener?.onPromptNameChange(it, settings.promptName)
        listener?.onVersionReceive(it, VERSION, VERSION)
    }

    fun getVersion(mac: String?) = answer(mac) { listener?.onVersionReceive(it, VERSION, VERSION) }

    /** Puts every button back to its factory function. */
    fun setButtonFunctionDefault(mac: String?) = answer(mac) {
        settings.buttons.clear()
        listener?.onButtonFunctionChange(it, HashMap(settings.buttons))
    }

    fun readButtonFunction(mac: String?) = answer(mac) {
        listener?.onButtonFunctionChange(it, HashMap(settings.buttons))
        listener?.onSleepChange(it, settings.sleep)
    }

    /** Command 0x24 asks for LDAC and multipoint. */
    fun requestSettingData(mac: String?, cmd: Int) = answer(mac) {
        if (cmd == 0x24) {
            listener?.onLDACChange(it, settings.ldac)
            listener?.onMultipointConnectChange(it, settings.multipoint)
        }
    }

    fun setButtonFunction(mac: String?, key: Int, function: Int) = answer(mac) {
        settings.buttons[key.toString()] = function
        listener?.onButtonFunctionChange(it, HashMap(settings.buttons))
    }

    fun setEQWtihQFG(mac: String?, master: Float, params: ArrayList<EQParamBean>) = answer(mac) {
        listener?.onEQDataChange(it, ArrayList(params))
    }

    fun setLDAC(mac: String?, state: Boolean) = answer(mac) {
        settings.ldac = state
        listener?.onLDACChange(it, state)
    }

    fun setMultipointEonnection(mac: String?, state: Boolean) = answer(mac) {
        settings.multipoint = state
        listener?.onMultipointConnectChange(it, state)
    }

    fun setNoiseMode(mac: String?, mode: Int) = answer(mac) {
        settings.noiseMode = mode
        listener?.onNoiseValueChange(it, mode, 0)
    }

    fun sleepMode(mac: String?, isOn: Boolean) = answer(mac) {
        settings.sleep = isOn
        listener?.onSleepChange(it, isOn)
    }

    /** Game (low-latency) mode. */
    fun diyanshi(mac: String?, isOn: Boolean) = answer(mac) {
        settings.gameMode = isOn
        listener?.onDiyanshiChangeChange(it, isOn)
    }

    fun changePromptToneType(mac: String?, promptName: String) = answer(mac) {
        settings.promptName = promptName
        listener?.onPromptNameChange(it, promptName)
    }

    fun factoryReset(mac: String?) = answer(mac) { settings = Settings() }

    private companion object {
        const val FULL = 100
        /** firmware code _ hardware code _ version, as the earbuds report it. */
        const val VERSION = "0_0_1.0.0"
    }
}
