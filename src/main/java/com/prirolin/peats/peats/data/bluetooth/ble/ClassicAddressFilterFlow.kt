/*
 * Filters a stream of BLE advertisements down to those whose manufacturer data carries a given
 * classic address. Each advertisement is rebuilt into raw bytes, checked for signal strength and
 * length, and its address is compared with the target. On a match, the addresses are written into
 * DefaultBleDeviceInfoModel before the advertisement is passed on. For the longer packet format,
 * the company, product, battery and version fields are written too. Every other advertisement is
 * only logged.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import com.juul.kable.PlatformAdvertisement
import com.prirolin.peats.peats.ktx.toAddressHex
import com.prirolin.peats.peats.ktx.toHex

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import timber.log.Timber

class ClassicAddressFilterFlow(
    private val upstream: Flow<PlatformAdvertisement>,
    private val targetClassicAddress: String
) : Flow<PlatformAdvertisement> {

    override suspend fun collect(collector: FlowCollector<PlatformAdvertisement>) {
        upstream.collect(object : FlowCollector<PlatformAdvertisement> {
            override suspend fun emit(value: PlatformAdvertisement) {
                val rssi = value.rssi
                val manufacturerData = value.manufacturerData
                val deviceName = value.name
                val bleAddress = value.address
                val deviceNameMaybeNull = value.peripheralName ?: value.name
                val serviceUuids = value.uuids
                // Advertisements without manufacturer data are logged and dropped.
                if (manufacturerData == null) {
                    Timber.d("Filtered devices: $deviceName[$bleAddress] -> manufacturerData is null.")
                } else {
                    // The 16-bit manufacturer code is put first, low byte first, so code 0x1234
                    // gives leading bytes 0x34, 0x12 and then the payload; every offset below
                    // counts from this array.
                    val manufacturerDataRaw = byteArrayOf(
                        (manufacturerData.code and 0xff).toByte(),
                        (manufacturerData.code shr 8 and 0xff).toByte()
                    ) + manufacturerData.data
                    Timber.v("Scan all device: $deviceName[$bleAddress]($rssi) $deviceNameMaybeNull-> manufacturerData: [${manufacturerDataRaw.toHex(true)}], uuid=${serviceUuids}")
                    val is6Bytes =
                        manufacturerDataRaw.size == 6 // 旧固件，只有6个字节，即MAC地址
                    val is6ByteWrapper =
                        manufacturerDataRaw.size in 15..20 // 新型固件，15到20个字节

                    // A 6-byte array is the address itself; otherwise bytes 13 up to but not
                    // including the last are used, for example 13 to 18 when the size is 20. Below
                    // 14 bytes the range is invalid and the result is null, which never equals the
                    // non-null target.
                    val classicAddress = kotlin.runCatching {
                        if (is6Bytes) {
                            manufacturerDataRaw.toAddressHex()
                        } else {
                            manufacturerDataRaw.copyOfRange(
                                13,
                                manufacturerDataRaw.size - 1
                            ).toAddressHex()
                        }
                    }.getOrNull()
                    // Order matters: the signal check runs first, so a device at rssi -85 is
                    // dropped even when its address matches, and an array shorter than 6 bytes is
                    // rejected before any address comparison.
                    when {
                        rssi < -80 -> {
                            Timber.d("Filtered devices: $deviceName[$bleAddress] -> rssi=$rssi")
                        }

                        manufacturerDataRaw.size < 6 -> {
                            Timber.d("Filtered devices: $deviceName[$bleAddress](${rssi}) -> manufacturerDataRaw=[${
                                manufacturerDataRaw
                                    .toHex()
                            }]")
                        }

                        (is6ByteWrapper || is6Bytes) && classicAddress == targetClassicAddress -> {
                            Timber.i("Target device: $deviceName[$bleAddress] rssi=${rssi}, manufacturerDataRaw=[${manufacturerDataRaw.toHex()}], uuid=${serviceUuids}")
                            // These shared fields are set before emitting, so whatever collects
                            // downstream can read them for this same device.
                            DefaultBleDeviceInfoModel._currClassicAddress = classicAddress
                            DefaultBleDeviceInfoModel._currBleAddress = bleAddress
                            // 约定的数据包解析：
                            // 第2-3字节企业码，第4-5字节产品码，
                            // 第6字节左耳电量，第7字节右耳电量，第8字节充电盒电量，
                            // 第14字节起为固件版本字符串。
                            if (is6ByteWrapper) {
                                // Only the 15-to-20-byte format fills these fields; a 6-byte match
                                // leaves their earlier values in place.
                                DefaultBleDeviceInfoModel._currCompanyId =
                                    manufacturerDataRaw.copyOfRange(2, 4).toHex()
                                DefaultBleDeviceInfoModel._currProductId =
                                    manufacturerDataRaw.copyOfRange(4, 6).toHex()
                                // Each battery level is kept as the hex text of one byte, not as a
                                // number.
                                DefaultBleDeviceInfoModel._currLeftBattery =
                                    manufacturerDataRaw
                                        .copyOfRange(6, 7)
                                        .toHex()
                                DefaultBleDeviceInfoModel._currRightBattery =
                                    manufacturerDataRaw
                                        .copyOfRange(7, 8)
                                        .toHex()
                                DefaultBleDeviceInfoModel._currBoxBattery =
                                    manufacturerDataRaw
                                        .copyOfRange(8, 9)
                                        .toHex()
                                // The version is decoded as UTF-8 from byte 14 to the end, so a
                                // 15-byte array yields a single byte of text.
                                DefaultBleDeviceInfoModel._currVersion =
                                    manufacturerDataRaw
                                        .copyOfRange(14, manufacturerDataRaw.size)
                                        .toString(Charsets.UTF_8)
                            }
                            // Only matching advertisements reach the collector, and collection
                            // lasts as long as the upstream flow.
                            collector.emit(value)
                        }

                        else -> {
                            Timber.d("Filtered devices: $deviceName[$bleAddress] -> classicAddress=${classicAddress}")
                        }
                    }
                }
            }
        })
    }
}
