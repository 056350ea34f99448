/*
 * Passes on only the advertisement whose classic address equals targetAddress and logs why every
 * other one is dropped. The manufacturer data is rebuilt with the company id in front, then read
 * for a classic address. For the longer layout it is also read for product, battery and version
 * fields. On a match these values are written into shared fields of BleDeviceInfoModel2 before the
 * advertisement is forwarded downstream.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import com.juul.kable.PlatformAdvertisement
import com.prirolin.peats.peats.ktx.toAddressHex
import com.prirolin.peats.peats.ktx.toHex
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

class TargetAddressFilterCollector(
    private val collector: FlowCollector<PlatformAdvertisement>,
    private val targetAddress: String
) : FlowCollector<PlatformAdvertisement> {

    override suspend fun emit(advertisement: PlatformAdvertisement) {

        var targetedDevice = false

        val advertisementRssi = advertisement.rssi
        val advertisementManufacturerData = advertisement.manufacturerData
        val advertisementName = advertisement.name
        val advertisementAddress = advertisement.address
        val advertisementPeripheralName = advertisement.peripheralName ?: advertisement.name
        val advertisementUuids = advertisement.uuids

        if (advertisementManufacturerData == null) {
            Timber.d("Filtered devices: $advertisementName[$advertisementAddress] -> manufacturerData is null.")
        } else {
            // The company id is put low byte first, so 0x1234 gives [0x34, 0x12], and
            // manufacturerData starts as the raw record would.
            val companyId =
                byteArrayOf(advertisementManufacturerData.code.and(0xFF).toByte(), (advertisementManufacturerData.code shr 8).and(0xFF).toByte())
            val manufacturerData = companyId + advertisementManufacturerData.data

            Timber.v("Scan all device: $advertisementName[$advertisementAddress]($advertisementRssi) $advertisementPeripheralName-> manufacturerData: [${manufacturerData.toHex(true)}], uuid=$advertisementUuids")

            // Exactly 6 bytes is read whole as the address, while 15 to 20 bytes is the layout
            // that carries extra fields.
            val isIOSDevice = manufacturerData.size == 6
            val isLeft = manufacturerData.size in 15..20

            val classicAddress = try {
                if (isIOSDevice) {
                    manufacturerData.toAddressHex()
                } else {
                    // Here the address runs from index 13 up to, but not including, the last byte.
                    // If the size is below 14, copyOfRange throws and the catch turns this into
                    // null.
                    manufacturerData.copyOfRange(13, manufacturerData.size - 1)
                        .toAddressHex()
                }
            } catch (ignored: Throwable) {
                null
            }

            // The checks run in this order: signal weaker than -70 dBm, then data shorter than 6
            // bytes, then layout and address. targetedDevice is set only if all of them pass.
            if (advertisementRssi < -70) {
                Timber.d("Filtered devices: $advertisementName[$advertisementAddress] -> rssi=$advertisementRssi")
            } else if (manufacturerData.size < 6) {
                Timber.d("Filtered devices: $advertisementName[$advertisementAddress]($advertisementRssi) -> manufacturerDataRaw=[${manufacturerData.toHex()}]")
            } else if ((!isLeft && !isIOSDevice) || classicAddress != targetAddress) {
                Timber.d("Filtered devices: $advertisementName[$advertisementAddress] -> classicAddress=$classicAddress")
            } else {
                targetedDevice = true

                Timber.i("Target device: $advertisementName[$advertisementAddress] rssi=$advertisementRssi, manufacturerDataRaw=[${manufacturerData.toHex()}], uuid=$advertisementUuids")

                BleDeviceInfoModel2._currClassicAddress = classicAddress
                BleDeviceInfoModel2._currBleAddress = advertisementAddress

                // Only the 15 to 20 byte layout fills these fields, so a 6-byte match keeps the
                // values from the previous match.
                if (isLeft) {
                    BleDeviceInfoModel2._currCompanyId = manufacturerData.copyOfRange(2, 4).toHex()
                    BleDeviceInfoModel2._currProductId = manufacturerData.copyOfRange(4, 6).toHex()
                    BleDeviceInfoModel2._currLeftBattery = manufacturerData.copyOfRange(6, 7).toHex()
                    BleDeviceInfoModel2._currRightBattery = manufacturerData.copyOfRange(7, 8).toHex()
                    BleDeviceInfoModel2._currBoxBattery = manufacturerData.copyOfRange(8, 9).toHex()
                    // The version text runs from index 14 to the end and is decoded as UTF-8.
                    BleDeviceInfoModel2._currVersion = String(manufacturerData.copyOfRange(14, manufacturerData.size), Charsets.UTF_8)
                }
            }
        }

        // Forwarding comes after the shared fields are written, so downstream code sees them
        // already updated.
        if (targetedDevice) {
            collector.emit(advertisement)
        }
    }
}
