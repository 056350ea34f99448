/*
 * Declares the events the EQ screen can emit, as one sealed hierarchy so handlers can match every
 * case; each event carries what it needs to refresh the preset, custom and adaptive curves, change
 * the selection, or toggle the loading and add-custom flags.
 */
package com.prirolin.peats.peats.mvi

import com.prirolin.peats.base.mvi.UiEvent
import com.prirolin.peats.peats.data.enums.EqTypeEnum
import com.prirolin.peats.peats.data.model.EqCurve

sealed class EqScreenEvent : UiEvent {

    /**
     * The adaptive curve is nullable, so a full refresh may carry none.
     */
    data class RefreshAllEqData(
        val presetEqs: List<EqCurve>,
        val customizeEqs: List<EqCurve>,
        val adaptiveEqs: EqCurve?
    ) : EqScreenEvent()
    data class RefreshCustomizeEqData(val customizeEqs: List<EqCurve>) : EqScreenEvent()
    /**
     * A selection may name a type with no curve id.
     */
    data class UpdateCurrEqSelected(val eqType: EqTypeEnum, val eqId: String?) : EqScreenEvent()
    data class OnSelectEq(val eqs: List<EqCurve>, val type: EqTypeEnum) : EqScreenEvent()
    data class OnSelectAdaptiveEq(val eq: EqCurve?) : EqScreenEvent()
    data class OnShowLoading(val showLoading:Boolean):EqScreenEvent()

    data class AllowAddCustomEq(val allowAddCustomEq:Boolean) : EqScreenEvent()

}
