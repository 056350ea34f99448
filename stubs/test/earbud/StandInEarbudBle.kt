// Stand-in for the BLE side of the stand-in earbuds (QCY-WuQi scheme), on Robolectric's Bluetooth shadows: each
// GATT link the app opens to them finds their service (a characteristic written with frames [command, payload
// length, payload], one that notifies the answers in the same form) and comes up while the earbuds are
// connected, else fails. A frame with no payload asks for a setting, one with a payload sets it; the answer is
// the setting's value, from the state StandInEarbud keeps. Disconnecting the earbuds drops the links.
package earbud

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PERMISSION_WRITE
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import com.prirolin.peats.peats.data.enums.FunctionEnum
import com.prirolin.peats.peats.data.enums.FunctionEnum.*
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothGatt

internal class StandInEarbudBle(private val earbud: StandInEarbud) {
    private val links = CopyOnWriteArrayList<BluetoothGatt>()
    private val radio = Executors.newSingleThreadExecutor { Thread(it, "earbud-ble-${earbud.mac}").apply { isDaemon = true } }
    /** The EQ the app wrote, as written: master gain, then frequency, gain x10 and Q x100 of each band. */
    @Volatile var bands = ByteArray(2)
    /** Settings kept in StandInEarbud.status, by command. */
    private val settings = mapOf(NOISE to ANC_MODEL_DEFAULT, GAME to GAME_MODE, SLEEP to DISABLE_ALL_TOUCHES, PROMPT to SWITCH_VOICE_PACKAGE,
        LDAC_ON to LDAC, MULTIPOINT to DOUBLE_DEVICE_CONNECT)

    /** A GATT link the app opened (its callback set): the earbuds' service, and the link up or failed, as a device answers. */
    fun open(gatt: BluetoothGatt) {
        val shadow = Shadow.extract<ShadowBluetoothGatt>(gatt)
        val notify = BluetoothGattCharacteristic(NOTIFY, PROPERTY_NOTIFY, 0)
        shadow.addDiscoverableService(BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
            addCharacteristic(BluetoothGattCharacteristic(WRITE, PROPERTY_WRITE, PERMISSION_WRITE)); addCharacteristic(notify)
        })
        shadow.allowCharacteristicNotification(notify)
        val app = shadow.gattCallback
        // Only these three callbacks reach the app's callback. Any other one delivered to this
        // wrapper, such as a descriptor write, a read or an MTU change, ends in
        // BluetoothGattCallback's empty default, where a phone would pass it on.
        shadow.gattCallback = object : BluetoothGattCallback() {   // the earbuds hear each write
            override fun onCharacteristicWrite(gatt: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
                val frame = c.value
                app.onCharacteristicWrite(gatt, c, status)
                // Android stores a notification's bytes in the characteristic before calling back.
                // Here notify.value is never set, so the answer travels only as the third
                // argument.
                radio.execute { answer(frame)?.let { app.onCharacteristicChanged(gatt, notify, it) } }
            }
            override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
                if (newState == BluetoothProfile.STATE_DISCONNECTED) links -= gatt
                app.onConnectionStateChange(gatt, status, newState)
            }
            override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = app.onServicesDiscovered(gatt, status)
        }
        radio.execute {
            if (!earbud.connected) return@execute app.onConnectionStateChange(gatt, GATT_ERROR, BluetoothProfile.STATE_DISCONNECTED)
            links += gatt
            shadow.notifyConnection(earbud.mac)
        }
    }

    /** The earbuds went away: each link drops. */
    fun drop() = radio.execute { links.forEach { Shadow.extract<ShadowBluetoothGatt>(it).notifyDisconnection(earbud.mac) } }

    private fun answer(frame: ByteArray): ByteArray? = with(earbud) {
        val command = frame[0].toInt()
        val p = frame.copyOfRange(2, 2 + frame[1])
        fun reply(vararg v: Int) = byteArrayOf(command.toByte(), v.size.toByte()) + v.map { it.toByte() }
        fun buttons() = byteArrayOf(BUTTONS.toByte(), (2 * keys.size).toByte()) + keys.flatMap { listOf(it.key.toByte(), it.value.toByte()) }
        when (command) {
            BATTERY -> reply(batteryLeft, batteryRight, batteryCase, 0)
            VERSION -> "${firmwareName}_WQ7033_$firmwareVersion".toByteArray().let { byteArrayOf(command.toByte(), it.size.toByte()) + it }
            BUTTONS -> { if (p.size == 2) keys[p[0].toInt()] = p[1].toInt(); buttons() }
            BUTTONS_DEFAULT -> { resetKeys(); buttons() }
            EQ -> { if (p.isNotEmpty()) bands = p; byteArrayOf(command.toByte(), bands.size.toByte()) + bands }
            FACTORY_RESET -> { reset(); null }
            else -> settings[command]?.let { f ->
                if (p.isNotEmpty()) status[f] = p[0].toInt() and 0xFF
                if (f == ANC_MODEL_DEFAULT) reply(status[f] ?: 2, 0) else reply(status[f] ?: 0)
            }
        }
    }

    private companion object {
        const val GATT_ERROR = 133
        val SERVICE: UUID = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb")
        val WRITE: UUID = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb")
        val NOTIFY: UUID = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb")
        /** Commands of the frames (replies as QCYHeadsetClient reads them); noise modes: 2 off, 99 noise cancelling, 165 transparency. */
        const val BATTERY = 0x01
        const val VERSION = 0x02
        const val NOISE = 0x03
        const val GAME = 0x04
        const val SLEEP = 0x05
        const val PROMPT = 0x06
        const val BUTTONS = 0x07
        const val BUTTONS_DEFAULT = 0x08
        const val LDAC_ON = 0x09
        const val MULTIPOINT = 0x0A
        const val EQ = 0x0B
        const val FACTORY_RESET = 0x0C
    }
}
