// Stand-in for a pair of the app's earbuds, which can't be had here: a "SOUNDPEATS Air4 Pro" (Qualcomm
// scheme, on the backend's supported-device list) that the phone has paired, all through Robolectric's
// Bluetooth shadows. It serves each RFCOMM socket the app opens to it, answers the app's command protocol
// from the state it keeps, takes OTA data on other sockets, serves GATT links (StandInEarbudBle), and can be
// switched off and on, disconnected and reconnected, with the system broadcasts a phone sends.
package earbud

import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.BLUETOOTH_SCAN
import android.app.Application
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothSocket
import android.content.Intent
import android.os.Looper
import com.prirolin.peats.peats.data.enums.FunctionEnum
import com.prirolin.peats.peats.data.enums.FunctionEnum.*
import com.qualcomm.qti.gaiaclient.core.GaiaClientService
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.FitResult
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.thread
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothA2dp
import org.robolectric.shadows.ShadowBluetoothAdapter
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothHeadset
import org.robolectric.util.ReflectionHelpers

class StandInEarbud(val name: String = "SOUNDPEATS Air4 Pro", val mac: String = "00:1A:7D:DA:71:13") {
    @Volatile var batteryLeft = 80
    @Volatile var batteryRight = 76
    @Volatile var batteryCase = 55
    @Volatile var firmwareName = "AIR4PRO-BS588R2E"
    @Volatile var firmwareVersion = "1.1.0"
    /** One setting byte per function: ANC mode and levels, each switch, prompt language and volume, each ear's ring and volume. */
    val status = ConcurrentHashMap<FunctionEnum, Int>()
    /** Custom keys: gesture code to function code. */
    val keys = LinkedHashMap<Int, Int>()
    /** The EQ curve the app wrote: each point's bytes by the point's number. */
    val eq = ConcurrentHashMap<Int, ByteArray>()
    /** The ANC and transparency levels the earbuds have (the one in use is in [status]). */
    val levels = mapOf(ANC_LEVEL to listOf(1, 2, 3, 0x11), TRANSPARENT_LEVEL to listOf(1, 2))
    /** Settings written by commands that have no FunctionEnum entry (Dolby and space modes, ANC environment adapt). */
    val raw = ConcurrentHashMap<Int, Int>()
    /** The fit-test result, kept where the GAIA stand-in reports it too. */
    var fit by GaiaClientService::fitResults
    /** Bytes the app sent on sockets other than the command one (firmware upgrades). */
    val ota = ByteArrayOutputStream()
    @Volatile var connected = false; private set

    private lateinit var app: Application
    private lateinit var a2dp: BluetoothA2dp
    private lateinit var headset: BluetoothHeadset
    private val ble = StandInEarbudBle(this)
    private val adapter get() = app.getSystemService(BluetoothManager::class.java)!!.adapter
    private val device get() = adapter.getRemoteDevice(mac)

    init { reset() }

    internal fun reset() {
        status.clear(); raw.clear(); eq.clear()
        status += mapOf(ANC_LEVEL to 0x11, TRANSPARENT_LEVEL to 2, PROMPT_VOLUME_LEVEL to 60, LEFT_EAR_MEDIA_VOLUME_CHANGE to 60, RIGHT_EAR_MEDIA_VOLUME_CHANGE to 60)
        resetKeys()
    }

    internal fun resetKeys() { keys.clear(); keys += mapOf(1 to 3, 2 to 3, 3 to 5, 4 to 6, 7 to 7, 8 to 8) }

    /** Adapter on, Bluetooth permissions granted, the earbuds named, bonded and connected on A2DP and HEADSET. */
    fun pairAndConnect(app: Application) {
        live?.connected = false   // the earbuds of an earlier run in this JVM drop their link (the app's objects outlive it)
        live = this
        this.app = app
        shadowOf(app).grantPermissions(BLUETOOTH_CONNECT, BLUETOOTH_SCAN)
        shadowOf(adapter).setEnabled(true)
        shadowOf(device).setName(name)
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED)
        shadowOf(adapter).setBondedDevices(mutableSetOf(device))
        a2dp = Shadow.newInstanceOf(BluetoothA2dp::class.java).also { shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, it) }
        headset = Shadow.newInstanceOf(BluetoothHeadset::class.java).also { shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, it) }
        StandInShadowBluetoothDevice.onSocketCreated[mac] = ::serve
        shadowOf(device).setGattConnectionInterceptor(ble::open)
        link(true)
    }

    fun off() {
        disconnect()
        shadowOf(adapter).setEnabled(false)
        broadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF))
    }

    fun on() {
        shadowOf(adapter).setEnabled(true)
        broadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON))
        connect()
    }

    /** Drops A2DP, HEADSET and any open socket, as when the earbuds go back into their case. */
    fun disconnect() {
        link(false)
        broadcast(BluetoothProfile.STATE_DISCONNECTED, BluetoothDevice.ACTION_ACL_DISCONNECTED)
    }

    fun connect() {
        link(true)
        broadcast(BluetoothProfile.STATE_CONNECTED, BluetoothDevice.ACTION_ACL_CONNECTED)
    }

    private fun link(up: Boolean) {
        val state = if (up) BluetoothProfile.STATE_CONNECTED else BluetoothProfile.STATE_DISCONNECTED
        connected = up
        if (!up) ble.drop()
        shadowOf(device).setConnected(up)
        Shadow.extract<ShadowBluetoothA2dp>(a2dp).addDevice(device, state)
        Shadow.extract<ShadowBluetoothHeadset>(headset).addDevice(device, state)
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.A2DP, state)
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, state)
    }

    /** The earbuds' link (ACL) and A2DP state. */
    private fun broadcast(state: Int, aclAction: String) = listOf(
        Intent(aclAction), Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED).putExtra(BluetoothProfile.EXTRA_STATE, state)
    ).forEach { broadcast(it.putExtra(BluetoothDevice.EXTRA_DEVICE, device)) }

    private fun broadcast(intent: Intent) {
        app.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()   // the looper is paused: receivers run when it idles
    }

    /**
     * Serves one socket on its own long-lived thread (a piped stream fails once its last writer ends):
     * reads the app's frames, answers each as one read (the app takes each read as one packet), until
     * either side drops the link. A socket opened while the earbuds are away fails to connect.
     */
    private fun serve(socket: BluetoothSocket, uuid: UUID) {
        val sh = shadowOf(socket)
        if (!connected) return sh.setConnectException(IOException("$name is not connected"))
        thread(name = "earbud-$mac", isDaemon = true) {
            val sink = sh.outputStreamSink
            val feeder = sh.inputStreamFeeder
            var opened = false
            var firmware = uuid != SPP
            try {
                while (connected) {
                    if (socket.isConnected) opened = true else if (opened) break
                    if (firmware) {
                        if (sink.available() == 0) Thread.sleep(2) else {
                            ota.write(sink.readNBytes(sink.available()))
                            synchronized(sink) { (sink as Object).notifyAll() }   // a writer waiting on the full pipe goes on now, not in a second
                        }
                    } else if (sink.available() >= 8) {
                        val head = sink.readNBytes(8)
                        // no command frame's start byte: firmware sent over SPP (JieLi, Bluetrum FOTA)
                        if (head[0] != 0xFF.toByte()) { firmware = true; ota.write(head); continue }
                        val answer = answer(head.copyOfRange(6, 8), sink.readNBytes(head[3].toInt() and 0xFF))
                        val command = byteArrayOf((head[6].toInt() or 0x80).toByte(), head[7])
                        feeder.write(byteArrayOf(head[0], head[1], head[2], answer.size.toByte()) + head.copyOfRange(4, 6) + command + answer)
                        feeder.flush()
                        while (socket.inputStream.available() > 0) Thread.sleep(2)
                    } else Thread.sleep(2)
                }
            } finally {
                feeder.close()   // the app's blocked read() returns -1 (the shadow's close() does not wake it)
            }
        }
    }

    /** A read is answered with the state; a write is applied and acknowledged with no error and the value taken. */
    private fun answer(command: ByteArray, p: ByteArray): ByteArray {
        val get = FunctionEnum.getFunctionByByteArrayGet(command)
        if (get != UNKNOWN) return read(get)
        val id = command[1].toInt()
        if (id == 0x64) return byteArrayOf(0, (raw[0x65] ?: 0).toByte())
        when (val f = FunctionEnum.getFunctionByByteArraySet(command)) {
            RESET -> reset()
            RESET_CUSTOMIZE_TOUCH -> resetKeys()
            CUSTOM_KEY -> keys[p[0].toInt()] = p[1].toInt()
            APPLY_EQUALIZER_V1 -> eq[p[0].toInt() and 0xF] = p   // header: point count and number, a nibble each
            APPLY_EQUALIZER_V2 -> eq[p[1].toInt()] = p             // header: point count, point number
            FIT_INSPECTION -> if (p[0] == 1.toByte()) return fit.let {
                byteArrayOf(0, if (it.left == FitResult.GOOD_FIT) 1 else 0, 1, if (it.right == FitResult.GOOD_FIT) 1 else 0)
            }
            UNKNOWN -> raw[id] = p[0].toInt()
            else -> status[f] = p[0].toInt()
        }
        return byteArrayOf(0, p.firstOrNull() ?: 0)
    }

    private fun read(f: FunctionEnum): ByteArray {
        fun s(f: FunctionEnum) = (status[f] ?: 0).toByte()
        return when (f) {
            BATTERY_LEFT_GET -> byteArrayOf(batteryLeft.toByte())
            BATTERY_RIGHT_GET -> byteArrayOf(batteryRight.toByte())
            BATTERY_BOX_GET -> byteArrayOf(batteryCase.toByte())
            VERSION_GET -> byteArrayOf(0) + "${firmwareName}_QCC5171_v$firmwareVersion".toByteArray()
            CUSTOM_KEY -> byteArrayOf(0) + keys.flatMap { listOf(it.key.toByte(), it.value.toByte()) }
            ANC_LEVEL, TRANSPARENT_LEVEL -> levels[f]!!.flatMap { listOf(it.toByte(), if (it.toByte() == s(f)) 1 else 0) }.toByteArray()
            DOLBY_SOUND_EFFECT -> byteArrayOf(0, s(f), (raw[0x54] ?: 1).toByte())
            SPACE_SOUND_EFFECT -> byteArrayOf(0, s(f), (raw[0x59] ?: 1).toByte())
            PERSONALIZED_VOLUME_SWITCH -> byteArrayOf(0, s(f), 0, s(LEFT_EAR_MEDIA_VOLUME_CHANGE), 0, s(RIGHT_EAR_MEDIA_VOLUME_CHANGE))
            else -> byteArrayOf(0, s(f))
        }
    }

    companion object {
        val SPP: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
        @Volatile private var live: StandInEarbud? = null
    }
}

/**
 * Robolectric hands out one static secure RFCOMM socket for every device and none for an insecure one:
 * here each create call makes a fresh socket and hands it to the stand-in registered for that MAC.
 * Registered in robolectric.properties.
 */
@Implements(BluetoothDevice::class)
class StandInShadowBluetoothDevice : ShadowBluetoothDevice() {
    @RealObject private lateinit var realDevice: BluetoothDevice

    @Implementation
    override fun createRfcommSocketToServiceRecord(uuid: UUID): BluetoothSocket =
        if (onSocketCreated[realDevice.address] == null) super.createRfcommSocketToServiceRecord(uuid) else socket(uuid)

    @Implementation
    protected fun createInsecureRfcommSocketToServiceRecord(uuid: UUID): BluetoothSocket = socket(uuid)

    private fun socket(uuid: UUID) = Shadow.newInstanceOf(BluetoothSocket::class.java).also {
        ReflectionHelpers.setField(it, "mDevice", realDevice)
        onSocketCreated[realDevice.address]?.invoke(it, uuid)
    }

    companion object {
        val onSocketCreated = ConcurrentHashMap<String, (BluetoothSocket, UUID) -> Unit>()
    }
}

/** A phone binds a profile service again on each getProfileProxy: the proxy stays after closeProfileProxy. */
@Implements(BluetoothAdapter::class)
class StandInShadowBluetoothAdapter : ShadowBluetoothAdapter() {
    @Implementation
    override fun closeProfileProxy(profile: Int, proxy: BluetoothProfile?) {
        super.closeProfileProxy(profile, proxy)
        // On Android the closed proxy is unbound and stops reaching its profile service. Here it
        // is registered again with its state unchanged, so the next getProfileProxy delivers the
        // same object that was closed.
        if (proxy != null) setProfileProxy(profile, proxy)
    }
}
