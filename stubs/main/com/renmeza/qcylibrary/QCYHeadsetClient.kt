// Stand-in for the QCY headset SDK client (com.renmeza.qcylibrary, not served by any registry). A scan finds the
// earbuds the adapter knows (bonded); a connect opens a GATT link to them (syvivo's do_) and each request goes
// over it as a frame [command, payload length, payload] written by one of the SDK's write tasks, in turn; the
// earbuds answer a frame with no payload with the setting's value and one with a payload by setting it and
// answering its new value, as a notification in the same form, which is reported to the HeadsetListener.
package com.renmeza.qcylibrary

import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import com.renmeza.qcylibrary.dataBean.EQParamBean
import com.renmeza.qcylibrary.dataBean.QCYDeviceBean
import com.renmeza.qcylibrary.device.BleDeviceContext
import com.renmeza.qcylibrary.task.BaseBleTask
import com.renmeza.qcylibrary.task.WriteCommandTask
import com.syvivo.bluetooth.library.do_
import java.nio.ByteBuffer
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class QCYHeadsetClient(context: Context) : BleDeviceContext {
    private val adapter = context.getSystemService(BluetoothManager::class.java)?.adapter
    private val scans = Executors.newSingleThreadExecutor { Thread(it, "QCYHeadsetClient").apply { isDaemon = true } }
    private var listener: HeadsetListener? = null
    @Volatile private var scanning = false
    /** Connects under way: each ends when the link is up or has failed. */
    private val connecting = ConcurrentHashMap<String, CountDownLatch>()
    private val tasks = ArrayDeque<BaseBleTask>()
    private var busy = false

    private val gatt = do_(context, object : do_.Listener {
        override fun onConnectionStateChange(address: String, status: Int, newState: Int) {
            val attempt = connecting.remove(address)?.also { it.countDown() }
            if (attempt != null && newState != BluetoothProfile.STATE_CONNECTED) listener?.onError(address, status, false)
            else listener?.onConnectionStateChange(address, newState)
        }

        override fun onNotify(address: String, uuid: UUID, value: ByteArray) = reply(address, value)
    })

    fun setListener(listener: HeadsetListener) {
        this.listener = listener
    }

    private fun knownDevices() = adapter?.bondedDevices.orEmpty()

    /** Reports each earbud the adapter knows, until the list ends or [stopScanEarbuds]. */
    fun scanEarbuds(scanListener: ScanBLEListener) {
        scanning = true
        scans.execute {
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

    /** Opens the link and waits for it; a link that fails is reported to onError. */
    fun connectDevice(mac: String): Boolean {
        if (knownDevices().none { it.address == mac }) return false
        val attempt = CountDownLatch(1).also { connecting[mac] = it }
        gatt.connect(mac)
        attempt.await(CONNECT_TIMEOUT, TimeUnit.SECONDS)
        connecting.remove(mac)
        return isBleConnected(mac)
    }

    fun isBleConnected(mac: String?): Boolean = mac != null && gatt.new__2(mac) == BluetoothProfile.STATE_CONNECTED

    fun disConnectDevice(mac: String?) {
        if (mac != null) gatt.disconnect(mac)
    }

    /** Queues the frames as write tasks to the earbud [mac]; a task on a link that is down fails. */
    private fun send(mac: String?, vararg frames: ByteArray) {
        if (mac == null) return
        synchronized(tasks) {
            frames.forEach { tasks += WriteCommandTask(mac, gatt, WRITE.toString(), it) }
            if (busy) return
            busy = true
        }
        runNext()
    }

    private fun runNext() {
        val task = synchronized(tasks) { tasks.removeFirstOrNull().also { busy = it != null } } ?: return
        task.run(this)
    }

    override fun onTaskFinished(task: BaseBleTask, success: Boolean) = runNext()

    private fun frame(command: Int, vararg payload: Int) = byteArrayOf(command.toByte(), payload.size.toByte()) + payload.map { it.toByte() }

    private fun flag(on: Boolean) = if (on) 1 else 0

    /** A notification of the earbud [mac]: the value of the setting its command names. */
    private fun reply(mac: String, frame: ByteArray) {
        val l = listener ?: return
        val p = frame.copyOfRange(2, 2 + (frame[1].toInt() and 0xFF))
        fun u(i: Int) = p[i].toInt() and 0xFF
        when (frame[0].toInt()) {
            BATTERY -> l.onBatteryChange(mac, u(0), u(1), u(2), u(3) and 1 != 0, u(3) and 2 != 0, u(3) and 4 != 0)
            VERSION -> String(p).let { l.onVersionReceive(mac, it, it) }
            NOISE -> l.onNoiseValueChange(mac, u(0), u(1))
            GAME -> l.onDiyanshiChangeChange(mac, u(0) == 1)
            SLEEP -> l.onSleepChange(mac, u(0) == 1)
            PROMPT -> l.onPromptNameChange(mac, "WQ%02d".format(u(0)))
            BUTTONS -> l.onButtonFunctionChange(mac, HashMap((0 until p.size / 2).associate { "${u(2 * it)}" to u(2 * it + 1) }))
            LDAC -> l.onLDACChange(mac, u(0) == 1)
            MULTIPOINT -> l.onMultipointConnectChange(mac, u(0) == 1)
            EQ -> ByteBuffer.wrap(p, 2, p.size - 2).let { b ->
                l.onEQDataChange(mac, ArrayList(List(b.remaining() / 6) { EQParamBean(b.short.toInt() and 0xFFFF, b.short / 10f, (b.short.toInt() and 0xFFFF) / 100f) }))
            }
        }
    }

    fun getBattery(mac: String?) = send(mac, frame(BATTERY))

    fun readEarbudSetting(mac: String?) = send(mac, frame(NOISE), frame(GAME), frame(PROMPT), frame(VERSION))

    fun getVersion(mac: String?) = send(mac, frame(VERSION))

    /** Puts every button back to its factory function. */
    fun setButtonFunctionDefault(mac: String?) = send(mac, frame(BUTTONS_DEFAULT))

    fun readButtonFunction(mac: String?) = send(mac, frame(BUTTONS), frame(SLEEP))

    /** Command 0x24 asks for LDAC and multipoint. */
    fun requestSettingData(mac: String?, cmd: Int) {
        if (cmd == 0x24) send(mac, frame(LDAC), frame(MULTIPOINT))
    }

    fun setButtonFunction(mac: String?, key: Int, function: Int) = send(mac, frame(BUTTONS, key, function))

    /** Master gain, then each band: frequency (Hz), gain x10, Q x100, two bytes each. */
    fun setEQWtihQFG(mac: String?, master: Float, params: ArrayList<EQParamBean>) {
        val b = ByteBuffer.allocate(2 + 6 * params.size).putShort((master * 10).toInt().toShort())
        params.forEach { b.putShort(it.freq.toShort()).putShort((it.gain * 10).toInt().toShort()).putShort((it.q * 100).toInt().toShort()) }
        send(mac, byteArrayOf(EQ.toByte(), b.capacity().toByte()) + b.array())
    }

    fun setLDAC(mac: String?, state: Boolean) = send(mac, frame(LDAC, flag(state)))

    fun setMultipointEonnection(mac: String?, state: Boolean) = send(mac, frame(MULTIPOINT, flag(state)))

    fun setNoiseMode(mac: String?, mode: Int) = send(mac, frame(NOISE, mode))

    fun sleepMode(mac: String?, isOn: Boolean) = send(mac, frame(SLEEP, flag(isOn)))

    /** Game (low-latency) mode. */
    fun diyanshi(mac: String?, isOn: Boolean) = send(mac, frame(GAME, flag(isOn)))

    /** Prompt tones "WQnn" go as nn. */
    fun changePromptToneType(mac: String?, promptName: String) = send(mac, frame(PROMPT, promptName.removePrefix("WQ").toInt()))

    fun factoryReset(mac: String?) = send(mac, frame(FACTORY_RESET))

    private companion object {
        const val CONNECT_TIMEOUT = 10L
        /** The characteristic the frames are written to. */
        val WRITE: UUID = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb")
        /**
         * Commands. Replies: battery left, right, case, charging bits (1 left, 2 right, 4 case); version
         * "firmware code_hardware code_version"; noise mode (2 off, 99 noise cancelling, 165 transparency) and
         * level; buttons (also after BUTTONS_DEFAULT) as (position, function) pairs; prompt tone nn of "WQnn";
         * EQ as written; the rest one byte, 1 on. FACTORY_RESET has no reply.
         */
        const val BATTERY = 0x01
        const val VERSION = 0x02
        const val NOISE = 0x03
        const val GAME = 0x04
        const val SLEEP = 0x05
        const val PROMPT = 0x06
        const val BUTTONS = 0x07
        const val BUTTONS_DEFAULT = 0x08
        const val LDAC = 0x09
        const val MULTIPOINT = 0x0A
        const val EQ = 0x0B
        const val FACTORY_RESET = 0x0C
    }
}
