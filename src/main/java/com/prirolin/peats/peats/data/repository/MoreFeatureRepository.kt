package com.prirolin.peats.peats.data.repository

import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.enums.BluetoothProductFirmwareEnum
import com.prirolin.peats.peats.util.versionNumberComparison

fun DataStoreManager.getFirmwareVersion(): String {
    return retrieve("SP_KEY_HEADSET_CURRENT_VERSION", "")
}

fun DataStoreManager.getFirmwareName(): String {
    return retrieve("SP_KEY_HEADSET_FIRMWARE_CODE", "")
}

fun DataStoreManager.isChasers(): Boolean {
    return getFirmwareName() == BluetoothProductFirmwareEnum.CHASERS.firmwareName
}

/**
 * True when the headset is a Chasers with firmware older than 0.4.0.
 */
private fun DataStoreManager.isChasersLowVersionUpgrade(): Boolean {
    // Only a result of exactly -1 counts as older. For example, "0.3.9" against "0.4.0" qualifies.
    val isLowerVersion = getFirmwareVersion().versionNumberComparison("0.4.0") == -1

    // Both must hold: a low version on another firmware name gives false.
    return isChasers() && isLowerVersion
}
