/*
 * Immutable UI state for a fit inspection test screen: the current step, right and left image
 * URIs, and a string resource and color for each side's result, plus a loading flag; updates are
 * made by copying it with changed fields.
 */
package com.prirolin.peats.peats.mvi

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.Color
import com.prirolin.peats.R
import com.prirolin.peats.base.mvi.UiState

data class FitInspectionTestScreenState(
    val step: StepEnum,
    val rImageUri: String,
    val lImageUri: String,
    @StringRes val leftResultInfo: Int,
    val leftResultColor: Color,
    @StringRes val rightResultInfo: Int,
    val rightResultColor: Color,
    val loading: Boolean,
) : UiState {
    /**
     * 步骤
     * @param nameRes 名字
     */
    enum class StepEnum(@StringRes val nameRes: Int, val msg: String) {
        /**
         * Every step uses the same string resource, so only msg tells the steps apart.
         */
        SHOW_GUIDE(R.string.string_null_string, "显示指引"),
        READY_TO_START(R.string.string_null_string, "准备开始"),
        UNDER_DETECTION(R.string.string_null_string, "检测中"),
        TEST_RESULT(R.string.string_null_string, "检测完成"),
        ;
    }

    companion object {
        /**
         * The starting state is the guide step, with empty image URIs, black result colors and no
         * loading.
         */
        val default = FitInspectionTestScreenState(
            StepEnum.SHOW_GUIDE,
            "",
            "",
            R.string.string_null_string,
            Color.Black,
            R.string.string_null_string,
            Color.Black,
            false,
        )
    }
}
