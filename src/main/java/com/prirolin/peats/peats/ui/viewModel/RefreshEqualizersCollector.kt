package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.peats.data.enums.EqTypeEnum
import com.prirolin.peats.peats.data.model.EqCurve
import com.prirolin.peats.peats.mvi.EqScreenEvent
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

/**
 * Collector for refreshing all equalizer data in EqViewModel#refreshEqualizers.
 *
 * This collector processes the combined classic/preset, customize and adaptive EQ lists and:
 * 1. Saves EQ data to the local database
 * 2. Sets currently selected EQ by matching stored ID with each item
 * 3. Sends UI event with updated EQ lists
 * 4. Invokes success callback
 */
internal class RefreshEqualizersCollector internal constructor(
    private val model: EqViewModel,
    private val onSuccess: () -> Unit
) : FlowCollector<Triple<List<EqCurve>, List<EqCurve>, EqCurve?>> {

    override suspend fun emit(value: Triple<List<EqCurve>, List<EqCurve>, EqCurve?>) {
        model.sendEvent(EqScreenEvent.OnShowLoading(false))
        model.repo.getCurrEqTypeCode()
        val select_standard_id = model.repo.getCurrEqIdByMac()
        // The first item of the combined list is the classic curve and supplies the master gain.
        // An empty list throws here, before anything is saved.
        model.repo.saveEqMasterGain(value.first.first().masterGain)
        // Save classic EQ
        model.saveEqToDatabase(value.first.first(), EqTypeEnum.CLASSIC)
        // Save preset EQs (drop(1) to skip classic which was already saved)
        value.first.drop(1).forEach {
            model.saveEqToDatabase(it, EqTypeEnum.PRESET)
        }
        // Save customize EQs
        value.second.forEach {
            model.saveEqToDatabase(it, EqTypeEnum.CUSTOMIZE)
        }
        // Save adaptive EQ if present
        value.third?.let {
            model.saveEqToDatabase(it, EqTypeEnum.ADAPTIVE)
        }

        Timber.d("SP_KEY_EQ_CURRENT_ID = $select_standard_id")

        val updatedCustomizeList = value.second.map {
            // apply mutates the received curves, so the lists sent to the UI hold the same
            // instances. The database saves above ran before isSelected was updated.
            it.apply {
                this.selected = select_standard_id == this.id
            }
        }
        val updatedClassicalPresetList = value.first.map {
            it.apply {
                this.selected = select_standard_id == this.id
            }
        }
        val updatedAdaptive = value.third?.apply {
            this.selected = select_standard_id == this.id
        }

        model.sendEvent(
            EqScreenEvent.RefreshAllEqData(
                presetEqs = updatedClassicalPresetList,
                customizeEqs = updatedCustomizeList,
                adaptiveEqs = updatedAdaptive
            )
        )
        // Reached only when every save and the event succeed. An exception from any of them skips
        // this callback.
        onSuccess()
    }
}
