/*
 * Lists the events that drive the fit-inspection test screen's state: step changes, the loading
 * flag, product images and per-ear result tips.
 */
package com.prirolin.peats.peats.mvi

import androidx.compose.ui.graphics.Color

import com.prirolin.peats.base.mvi.UiEvent

sealed class FitInspectionTestScreenEvent : UiEvent {

    data class UpdateStep(val step: FitInspectionTestScreenState.StepEnum) : FitInspectionTestScreenEvent()

    data class SetLoading(val loading: Boolean) : FitInspectionTestScreenEvent()

    data class UpdateProductImage(val leftImgUri: String, val rightImgUri: String) : FitInspectionTestScreenEvent()

    /**
     * resultTips is an Int paired with the colour used to draw that ear's result.
     */
    data class UpdateLeftResultTips(val resultTips: Int, val color: Color) : FitInspectionTestScreenEvent()

    data class UpdateRightResultTips(val resultTips: Int, val color: Color) : FitInspectionTestScreenEvent()
}
