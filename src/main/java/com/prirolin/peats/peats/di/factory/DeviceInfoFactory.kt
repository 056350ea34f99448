/*
 * Picks the IDeviceInfo model for a chip-scheme code: QCY_WUQI gets the BLE model
 * QcyBleDeviceModel, and every other code, unknown ones included, gets DefaultSppDeviceModel.
 */
package com.prirolin.peats.peats.di.factory

import com.prirolin.peats.peats.data.bluetooth.ble.QcyBleDeviceModel
import com.prirolin.peats.peats.data.bluetooth.service.IDeviceInfo
import com.prirolin.peats.peats.data.bluetooth.spp.DefaultSppDeviceModel
import com.prirolin.peats.peats.data.enums.ChipSchemeEnum
import timber.log.Timber

object DeviceInfoFactory {

    fun create(type: String): IDeviceInfo {
        Timber.d("create device info: $type")
        return if (type == ChipSchemeEnum.QCY_WUQI.code) {
            runCatching {
                QcyBleDeviceModel
            }.onFailure { throwable ->
                throwable.let {
                    Timber.e(it)
                }
            }.getOrElse {
                DefaultSppDeviceModel
            }
        } else {
            DefaultSppDeviceModel
        }
    }
}
