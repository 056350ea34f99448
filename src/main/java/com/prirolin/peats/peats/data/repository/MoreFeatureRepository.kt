package com.prirolin.peats.peats.data.repository

import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.enums.BluetoothProductFirmwareEnum
import com.prirolin.peats.peats.data.enums.versionNumberComparison

fun getFirmwareVersion(dataStore: DataStoreManager): String {
    return dataStore.retrieve("SP_KEY_HEADSET_CURRENT_VERSION", "")
}

fun getFirmwareName(dataStore: DataStoreManager): String {
    return dataStore.retrieve("SP_KEY_HEADSET_FIRMWARE_CODE", "")
}

fun isChasers(dataStore: DataStoreManager): Boolean {
    return getFirmwareName(dataStore) == BluetoothProductFirmwareEnum.CHASERS.firmwareName
}

/**
 * True when the headset is a Chasers with firmware older than 0.4.0.
 */
fun isChasersLowVersionUpgrade(dataStore: DataStoreManager): Boolean {
    // Only a result of exactly -1 counts as older. For example, "0.3.9" against "0.4.0" qualifies.
    val isLowerVersion = versionNumberComparison(getFirmwareVersion(dataStore), "0.4.0") == -1

    // Both must hold: a low version on another firmware name gives false.
    return isChasers(dataStore) && isLowerVersion
}
