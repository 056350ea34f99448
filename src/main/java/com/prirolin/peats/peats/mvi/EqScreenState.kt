/*
 * Holds the EQ screen's immutable state: the current selection as a type plus optional id, the
 * preset, custom and adaptive curves, the curve being customized, and two UI flags. The companion
 * supplies the starting state and owns the edit-icon list that getEditIconRes picks from.
 */
package com.prirolin.peats.peats.mvi

import com.prirolin.peats.R
import com.prirolin.peats.base.mvi.UiState
import com.prirolin.peats.peats.data.enums.EqTypeEnum
import com.prirolin.peats.peats.data.model.EqCurve

data class EqScreenState(
    val currentEqType: EqTypeEnum,
    val currentEqId: String?,

    val customizeParam: EqCurve?,

    val presetEqs: List<EqCurve>,
    val customizeEqs: List<EqCurve>,
    val adaptiveEq: EqCurve?,

    val allowAddCustomEq: Boolean,

    val showLoading: Boolean

) : UiState {
    companion object {
        private val resEditIcons = arrayListOf<Int>(
            R.drawable.app_icon_eq_edit,
            R.drawable.app_icon_eq_edit2,
            R.drawable.app_icon_eq_edit_3,
            R.drawable.app_icon_eq_edit_4
        )

        fun getResEditIcons() = resEditIcons

        fun initial(): EqScreenState {
            // Starts on CLASSIC with no selected id and empty curve lists. The adaptive curve
            // starts as EqCurve.initial() rather than null.
            return EqScreenState(
                currentEqType = EqTypeEnum.CLASSIC,
                currentEqId = null,
                customizeParam = null,
                presetEqs = listOf(),
                customizeEqs = listOf(),
                adaptiveEq = EqCurve.initial(),
                allowAddCustomEq = true,
                showLoading = false
            )
        }
    }

    // Edit icons cycle through the list by index
    fun getEditIconRes(index: Int = 0): Int {
        // With four icons, index 5 gives 5 % 4 = 1, the second icon. A negative index leaves a
        // negative remainder, which throws an index-out-of-bounds exception.
        val number = resEditIcons[index % resEditIcons.size]
        println("获取图标ID $number")
        return number
    }

}
