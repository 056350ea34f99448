/*
 * Holds the customize-EQ screen state: a title string resource, the EQ name, band points, a
 * loading flag and untyped chart data. The companion chooses the default band list from the stored
 * chip scheme code on every call to getCustomEqs(), so initial() and customEqs follow the value
 * stored at that moment. test always uses the 10-band list.
 */
package com.prirolin.peats.peats.mvi

import com.prirolin.peats.R
import com.prirolin.peats.base.mvi.UiState
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.model.EqPoint

/**
 * 用于存储自定义eq的页面状态
 */
data class CustomizeEqState(
    val title: Int,
    val eqName: String,
    val eqPoints: List<EqPoint>,
    val loading: Boolean,
    val chartData: Any
) : UiState {
    companion object {
        /**
         * Ten bands with first values 31 to 16000, each roughly double the last; every band has
         * the same second and third values.
         */
        private val commonCustomizeEq = listOf(
            EqPoint(31, 0.0, 1.8),
            EqPoint(62, 0.0, 1.8),
            EqPoint(125, 0.0, 1.8),
            EqPoint(250, 0.0, 1.8),
            EqPoint(500, 0.0, 1.8),
            EqPoint(1000, 0.0, 1.8),
            EqPoint(2000, 0.0, 1.8),
            EqPoint(4000, 0.0, 1.8),
            EqPoint(8000, 0.0, 1.8),
            EqPoint(16000, 0.0, 1.8)
        )

        /**
         * Same as commonCustomizeEq without the 31 and 16000 bands, leaving 8.
         */
        private val fotaCustomizeEq = listOf(
            EqPoint(62, 0.0, 1.8),
            EqPoint(125, 0.0, 1.8),
            EqPoint(250, 0.0, 1.8),
            EqPoint(500, 0.0, 1.8),
            EqPoint(1000, 0.0, 1.8),
            EqPoint(2000, 0.0, 1.8),
            EqPoint(4000, 0.0, 1.8),
            EqPoint(8000, 0.0, 1.8),
        )

        val test = CustomizeEqState(
            R.string.string_title_customize_eq,
            "",
            commonCustomizeEq,
            false,
            Any()
        )

        fun initial() = CustomizeEqState(
            title = R.string.string_title_customize_eq,
            eqName = "",
            eqPoints = getCustomEqs(),
            loading = false,
            chartData = Any()
        )

        /**
         * Each read calls getCustomEqs() again. JvmName is needed because the default getter name
         * would clash on the JVM with the function getCustomEqs().
         */
        val customEqs: List<EqPoint> @JvmName("customEqs") get() = getCustomEqs()

        /**
         * FOTA 芯片方案使用 8 段频点，其余使用 10 段频点
         */
        fun getCustomEqs(): List<EqPoint> {
            // Only an exact "FOTA" match picks the 8-band list; any other stored value gives the
            // 10-band list. Both branches return the same shared list instance on every call.
            return if (DataStoreManager.retrieve("SP_KEY_CHIP_SCHEME_CODE", "") == "FOTA") {
                fotaCustomizeEq
            } else {
                commonCustomizeEq
            }
        }
    }
}
