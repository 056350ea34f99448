/*
 * Finds a BLE device in a scan whose manufacturer data encodes a given classic address, connects
 * to it over GATT, and sends commands through a write characteristic. connect runs the scan flow
 * and filters each result by signal strength and by the address decoded from its manufacturer
 * data. Matches go into one aggregator, and when its list holds exactly one device,
 * connectBleDevice opens the GATT link, finds the service and both characteristics, and stores
 * them in the object's shared fields. Command senders such as getDeviceFirmwareVersion go through
 * sendDataEvent, which frames the packet and hands it to writeData, so the write characteristic
 * must be stored first or writes do nothing. Because this is a singleton object, the stored
 * characteristics are shared by all callers and replaced on each new connection.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import android.bluetooth.BluetoothDevice
import com.prirolin.peats.base.BaseApplication
import com.prirolin.peats.peats.data.bluetooth.service.IDeviceInfo
import com.prirolin.peats.peats.data.enums.FunctionEnum
import com.prirolin.peats.peats.data.model.EqPoint
import com.prirolin.peats.peats.ktx.toAddressHex
import com.prirolin.peats.peats.ktx.toHex
import com.prirolin.peats.peats.util.generatePeatsPacket
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import no.nordicsemi.android.kotlin.ble.client.main.callback.ClientBleGatt
import no.nordicsemi.android.kotlin.ble.client.main.service.ClientBleGattCharacteristic
import no.nordicsemi.android.kotlin.ble.core.ServerDevice
import no.nordicsemi.android.kotlin.ble.core.data.BleGattConnectOptions
import no.nordicsemi.android.kotlin.ble.core.data.BleWriteType
import no.nordicsemi.android.kotlin.ble.core.data.util.DataByteArray
import no.nordicsemi.android.kotlin.ble.scanner.BleScanner
import no.nordicsemi.android.kotlin.ble.scanner.aggregator.BleScanResultAggregator
import timber.log.Timber

/**
 * Holds one connection's state for the whole process; every method reads or replaces the same
 * characteristic fields.
 */
object BleDeviceInfoModel : IDeviceInfo {

    private var _currBleAddress: String? = null
    private var _currClassicAddress: String? = null

    /**
     * Set by connectBleDevice from the service lookup, and null when the service or characteristic
     * is missing; its notifications are only collected and logged.
     */
    private var _readCharacteristic: ClientBleGattCharacteristic? = null

    /**
     * Target of every writeData call; while it is null, the safe call skips the write without an
     * error.
     */
    private var _writeCharacteristic: ClientBleGattCharacteristic? = null

    /** GATT service */
    val UUID_SERVICE: UUID = UUID.fromString("00001100-D102-11E1-9B23-00025B00A5A5")

    /** 写数据 Characteristic */
    val UUID_CHARACTERISTIC_WRITE: UUID =
        UUID.fromString("00001101-D102-11E1-9B23-00025B00A5A5")

    /** notify 数据 Characteristic */
    val UUID_CHARACTERISTIC_READ: UUID =
        UUID.fromString("00001102-D102-11E1-9B23-00025B00A5A5")

    /**
     * Latest list returned by the aggregator, replaced on every non-null scan emission; only a
     * size of exactly one triggers a connection.
     */
    private var serverDevices = listOf<ServerDevice>()

    /**
     * Suspends until the scan collection launched into its coroutineScope ends, because
     * coroutineScope waits for its children; onConnected is called from inside that collection
     * once the GATT setup is done.
     */
    override suspend fun connect(
        targetAddress: String,
        onConnected: suspend (BluetoothDevice?) -> Unit
    ) {
        coroutineScope {
            // One aggregator serves the whole scan, so matches build up across emissions and its
            // list can grow past one if several devices carry the target address.
            val bleScannerAggregator = BleScanResultAggregator()

            val scanner = BleScanner(BaseApplication.appContext)
            val flow = scanner.scan()
            flow.map {
                // A result without data gets -70, which passes the check below because only values
                // under -70 are dropped.
                val rssi = it.data?.rssi ?: -70
                val deviceName = it.data?.scanRecord?.deviceName
                val _deviceName = it.device.name
                val _deviceAddress = it.device.address
                val manufacturerData = it.data?.scanRecord?.manufacturerSpecificData
                val sp = it.data?.scanRecord?.serviceUuids
                Timber.v(
                    "scan all device: $_deviceName[$_deviceAddress]($rssi) $deviceName" +
                        "-> manufacturerData(${manufacturerData?.size() ?: 0}): $manufacturerData, uuid=$sp"
                )
                // Each branch yields either null or the aggregator's list, and onEach ignores the
                // null values.
                when {
                    rssi < -70 -> {
                        // 过滤信号弱的设备
                        Timber.v("rssi is too low, rssi=$rssi($_deviceName[$_deviceAddress])")
                        null
                    }

                    (manufacturerData?.size() ?: 0) < 1 -> {
                        Timber.v("manufacturerData is null, rssi=$rssi($_deviceName[$_deviceAddress])")
                        null
                    }

                    else -> {
                        // The manufacturer id (little endian) followed by the manufacturer data carries
                        // the classic address: the whole 6 bytes, or bytes 13 until the last one.
                        val sk = manufacturerData!!.keyAt(0)
                        // Example: an id of 0x1234 becomes bytes 0x34, 0x12, placed ahead of the
                        // data bytes.
                        val skByteArray = byteArrayOf((sk and 0xFF).toByte(), (sk shr 8 and 0xFF).toByte())
                        val manufacturerDataRaw: ByteArray =
                            skByteArray + (manufacturerData.valueAt(0) as DataByteArray).value

                        // For a 20-byte array, copyOfRange(13, 19) takes indices 13 to 18, which
                        // is six bytes, and leaves out the final byte; sizes other than 6 and
                        // 15..20 fall through to the last branch.
                        if (manufacturerDataRaw.size != 6 && manufacturerDataRaw.size in 15..20) {
                            val convertByteArray = manufacturerDataRaw.copyOfRange(
                                13,
                                manufacturerDataRaw.size - 1
                            )
                            val convertMacAddress = convertByteArray.toAddressHex()

                            Timber.d(
                                "Filtered devices: scanName:$deviceName" +
                                    " _deviceName:$_deviceName[le=$_deviceAddress, c=$convertMacAddress(${targetAddress == convertMacAddress})," +
                                    "target=$targetAddress](" +
                                    "$rssi) " +
                                    "-> manufacturerData" +
                                    "(" +
                                    "${manufacturerData.size()}[${manufacturerDataRaw.toHex(true)}]): " +
                                    "$manufacturerData, uuid=$sp"
                            )

                            // Exact string comparison between targetAddress and whatever
                            // toAddressHex returns; only an equal result is added to the
                            // aggregator.
                            if (targetAddress == convertMacAddress) {
                                bleScannerAggregator.aggregateDevices(it)
                            } else {
                                null
                            }
                        } else if (manufacturerDataRaw.size == 6) {
                            val convertMacAddress = manufacturerDataRaw.toAddressHex()

                            Timber.d(
                                "Filtered devices: scanName:$deviceName" +
                                    " _deviceName:$_deviceName[le=$_deviceAddress, c=$convertMacAddress(${targetAddress == convertMacAddress})," +
                                    "target=$targetAddress](" +
                                    "$rssi) " +
                                    "-> manufacturerData" +
                                    "(" +
                                    "${manufacturerData.size()}[${manufacturerDataRaw.toHex(true)}]): " +
                                    "$manufacturerData, uuid=$sp"
                            )

                            if (targetAddress == convertMacAddress) {
                                bleScannerAggregator.aggregateDevices(it)
                            } else {
                                null
                            }
                        } else {
                            Timber.v(
                                "manufacturerDataRaw data size is not compliant!!  size=${manufacturerDataRaw.size}, " +
                                    "manufacturerDataRaw=${
                                        manufacturerDataRaw.toHex(true)
                                    }"
                            )
                            null
                        }
                    }
                }
            }
                .onEach {
                    it?.let {
                        serverDevices = it
                        Timber.i("serverDevices: ${serverDevices.size} -> ${serverDevices.toString()}")
                        // The connection is awaited inside onEach, so further scan results are not
                        // processed until connectBleDevice returns.
                        if (serverDevices.size == 1) {
                            val serverDevice: ServerDevice = serverDevices[0]
                            connectBleDevice(serverDevice = serverDevice, onConnected = onConnected)
                        } else {
                            Timber.w("serverDevices.size=${serverDevices.size} is not 1!! ${serverDevices.toString()}")
                        }
                    }
                }.launchIn(this)
        }
    }

    /**
     * Connects within its own coroutineScope, so the notification collection launched here is a
     * child and the call returns only when that collection ends; onConnected runs before that,
     * once the characteristics are stored.
     */
    suspend fun connectBleDevice(
        serverDevice: ServerDevice,
        onConnected: suspend (BluetoothDevice?) -> Unit
    ) = coroutineScope {
        Timber.d("connectBleDevice: $serverDevice")
        // Throws before connecting when the calling scope has already been cancelled.
        if (!isActive) {
            Timber.w("connectBleDevice: isActive=false 协程结束")
            throw CancellationException()
        }

        val options = BleGattConnectOptions(false, null, false, 512)
        val ble = ClientBleGatt.connect(BaseApplication.appContext, serverDevice, this, options)

        // Service discovery finishes before the lookups below; a missing service leaves both
        // characteristic fields null.
        val services = ble.discoverServices()

        val bleGattService = services.findService(uuid = UUID_SERVICE)
        val bleGattCharacteristic = bleGattService?.findCharacteristic(UUID_CHARACTERISTIC_WRITE)
        _writeCharacteristic = bleGattCharacteristic
        _readCharacteristic = bleGattService?.findCharacteristic(UUID_CHARACTERISTIC_READ)

        // Incoming notifications are only logged as hex; nothing here parses or forwards them.
        _readCharacteristic?.getNotifications()?.onEach {
            val data = it.value
            Timber.d("Received: ${data.toHex()}")
        }?.launchIn(this)

        // Called after both characteristic fields are set, so callback code can send commands
        // right away.
        onConnected.invoke(null)
    }

    override suspend fun disconnect(): String {
        TODO("Not yet implemented")
    }

    override suspend fun getDeviceFirmwareVersion() {
        // Throws a NullPointerException if VERSION_GET has no get command; no payload is passed,
        // so sendDataEvent uses the get lookup.
        val dataByteArray = FunctionEnum.VERSION_GET.commandGet!!
        sendDataEvent(dataByteArray)
    }

    override suspend fun getDeviceLeftBattery() {
        TODO("Not yet implemented")
    }

    override suspend fun getDeviceRightBattery() {
        TODO("Not yet implemented")
    }

    override suspend fun getDeviceBoxBattery() {
        TODO("Not yet implemented")
    }

    override suspend fun setDevice1To2Mode(status: ByteArray) {
        TODO("Not yet implemented")
    }

    override suspend fun getDevice1To2Mode() {
        TODO("Not yet implemented")
    }

    override suspend fun getDeviceMovieMode() {
        TODO("Not yet implemented")
    }

    override suspend fun setDeviceMovieMode(status: ByteArray) {
        TODO("Not yet implemented")
    }

    override suspend fun getDeviceDynamicEqMode() {
        TODO("Not yet implemented")
    }

    override suspend fun setDeviceDynamicEqMode(status: ByteArray) {
        TODO("Not yet implemented")
    }

    override suspend fun getDevicePromptVolumeLevel() {
        TODO("Not yet implemented")
    }

    override suspend fun setDevicePromptVolumeLevel(status: ByteArray) {
        TODO("Not yet implemented")
    }

    override suspend fun getDeviceLightStatus() {
        TODO("Not yet implemented")
    }

    override suspend fun setLightStatus(status: ByteArray) {
        TODO("Not yet implemented")
    }

    override suspend fun getDeviceInEarDetection() {
        TODO("Not yet implemented")
    }

    override suspend fun setDeviceInEarDetection(status: ByteArray) {
        TODO("Not yet implemented")
    }

    override suspend fun getDeviceGameMode() {
        TODO("Not yet implemented")
    }

    override suspend fun setDeviceGameMode(status: ByteArray) {
        TODO("Not yet implemented")
    }

    override suspend fun getDeviceANCMode() {
        TODO("Not yet implemented")
    }

    override suspend fun setDeviceANCMode(status: ByteArray) {
        TODO("Not yet implemented")
    }

    override suspend fun getDevicePanoramicSoundEffectModel() {
        TODO("Not yet implemented")
    }

    override suspend fun setDevicePanoramicSoundEffectModel(status: ByteArray) {
        TODO("Not yet implemented")
    }

    override suspend fun getDeviceTouchDisable() {
        TODO("Not yet implemented")
    }

    override suspend fun setDeviceTouchDisable(status: ByteArray) {
        TODO("Not yet implemented")
    }

    override suspend fun resetDevice() {
        TODO("Not yet implemented")
    }

    override suspend fun applyEqV1(eq: ByteArray) {
        TODO("Not yet implemented")
    }

    override suspend fun applyEqV2(eq: ByteArray) {
        TODO("Not yet implemented")
    }

    override suspend fun applyEqV3(points: List<EqPoint>, masterGain: Double) {
        TODO("Not yet implemented")
    }

    override suspend fun sendCommonData(command: ByteArray, payload: ByteArray) {
        TODO("Not yet implemented")
    }

    override suspend fun resetCustomKey() {
        TODO("Not yet implemented")
    }

    override suspend fun getCustomKey() {
        TODO("Not yet implemented")
    }

    override suspend fun setCustomKey(customKeyStatus: ByteArray) {
        TODO("Not yet implemented")
    }

    override suspend fun getVoiceLang() {
        TODO("Not yet implemented")
    }

    override suspend fun setVoiceLang(status: ByteArray) {
        TODO("Not yet implemented")
    }

    override suspend fun getDeviceANCLevel() {
        TODO("Not yet implemented")
    }

    override suspend fun setDeviceANCLevel(status: ByteArray) {
        TODO("Not yet implemented")
    }

    /**
     * Writes without response on the IO dispatcher; NonCancellable lets a write that has started
     * finish even if the caller is cancelled.
     */
    suspend fun writeData(byteArray: ByteArray) {
        withContext(Dispatchers.IO + NonCancellable) {
            _writeCharacteristic?.write(
                DataByteArray(byteArray),
                BleWriteType.NO_RESPONSE
            )
        }
    }

    /**
     * Frames commBytearray and the optional payload with generatePeatsPacket, writes the packet,
     * pauses 50 ms, then logs the matching FunctionEnum name and returns true; the result does not
     * show whether the write reached the device.
     */
    private suspend fun sendDataEvent(
        commBytearray: ByteArray,
        payload: ByteArray? = null,
        isEq: Boolean = false
    ) = withContext(
        Dispatchers.IO
    ) {
        val hexString = payload?.toHex()
        Timber.d("sendDataEvent:payload= $hexString")

        // isEq only switches the two-byte protoBytearray passed to the packet builder; every other
        // argument stays the same.
        val byteArray = if (isEq) {
            generatePeatsPacket(commBytearray, payload, protoBytearray = byteArrayOf(0, 29))
        } else {
            generatePeatsPacket(commBytearray, payload, protoBytearray = byteArrayOf(0, 10))
        }

        Timber.d("sendDataEvent:byteArray= ${byteArray.toHex()}")
        writeData(byteArray)
        // Holds the caller for 50 ms after each write, so sequential sends through this method are
        // at least that far apart.
        delay(50)

        // A null payload marks a get request and selects the get lookup; any payload, even an
        // empty one, selects the set lookup.
        val funEnum = if (payload == null) FunctionEnum.getFunctionByByteArrayGet(commBytearray)
        else FunctionEnum.getFunctionByByteArraySet(commBytearray)

        Timber.i("写入数据(${BaseApplication.appContext.getString(funEnum.displayName)}): " + byteArray.toHex(true) + "  ->  []")
        true
    }

}
