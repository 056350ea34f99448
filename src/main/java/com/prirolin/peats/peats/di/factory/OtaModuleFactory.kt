/*
 * Maps a chip-scheme code string to the IOtaUpgrade model that runs over-the-air firmware upgrades
 * for that chip; most codes map to Kotlin objects, while BES comes from Hilt through a Lazy
 * provider.
 */
package com.prirolin.peats.peats.di.factory

import com.prirolin.peats.peats.data.bluetooth.ota.ActionsSemiOtaModel
import com.prirolin.peats.peats.data.bluetooth.ota.BesOtaModel
import com.prirolin.peats.peats.data.bluetooth.ota.FotaOtaModel
import com.prirolin.peats.peats.data.bluetooth.ota.JieLiOtaModel
import com.prirolin.peats.peats.data.bluetooth.ota.QualcommOtaModel
import com.prirolin.peats.peats.data.bluetooth.ota.WuQiOtaModel
import com.prirolin.peats.peats.data.bluetooth.service.IOtaUpgrade
import com.prirolin.peats.peats.data.enums.ChipSchemeEnum
import dagger.Lazy
import javax.inject.Inject
import timber.log.Timber

/**
 * Lazy delays building BesOtaModel and its dependencies until a BES code is requested, and get()
 * returns that same instance on later calls.
 */
class OtaModuleFactory @Inject constructor(
    private val besOtaModel: Lazy<BesOtaModel>
) {
    fun create(type: String): IOtaUpgrade {
        Timber.d("create ota module: $type")
        return when (type) {
            ChipSchemeEnum.QUALCOMM.code -> QualcommOtaModel

            // WUQI and QCY_WUQI share one model, so QCY_WUQI devices upgrade through WuQiOtaModel.
            ChipSchemeEnum.WUQI.code, ChipSchemeEnum.QCY_WUQI.code -> WuQiOtaModel

            ChipSchemeEnum.JIELI.code -> JieLiOtaModel

            ChipSchemeEnum.ACTIONS.code -> ActionsSemiOtaModel

            ChipSchemeEnum.FOTA.code -> FotaOtaModel

            ChipSchemeEnum.BES.code -> besOtaModel.get()

            ChipSchemeEnum.SMARTLINK.code -> TODO()

            ChipSchemeEnum.AIROHA.code -> TODO()

            else -> TODO()
        }
    }
}
