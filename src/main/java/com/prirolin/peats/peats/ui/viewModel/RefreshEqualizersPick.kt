/*
 * Builds adaptation EQ curves from the response's eqList and returns the Pair's preset and custom
 * lists unchanged, plus the first such curve or null, as a Triple.
 */
package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.R
import com.prirolin.peats.peats.data.model.EqCurve
import com.prirolin.peats.peats.data.remote.dto.response.CustomizeEqResponse

/**
 * EqViewModel.refreshEqualizers 中挑选设备自适应EQ选项
 */
internal fun RefreshEqualizersPick(
    model: EqViewModel,
    pair: Pair<List<EqCurve>, List<EqCurve>>,
    customizeEqResponse: CustomizeEqResponse
): Triple<List<EqCurve>, List<EqCurve>, EqCurve?> {
    // Each item takes the string_adapation_eq resource as its name and a zero master gain; a null
    // eqList gives an empty list, so the third value becomes null.
    val eqCurveAdapatationList = (customizeEqResponse.eqList ?: listOf()).map {
        EqCurve(
            id = it.id,
            imageUri = null,
            nameId = R.string.string_adapation_eq,
            nameString = "",
            imageResId = -1,
            eqPoints = it.getEqPints(),
            masterGain = 0.0,
            selected = model.repo.getCurrEqIdByMac() == it.id
        )
    }

    // 只取第一个自适应eq
    val adapatationEq: EqCurve? = eqCurveAdapatationList.getOrNull(0)
    return Triple<List<EqCurve>, List<EqCurve>, EqCurve?>(
        first = pair.first,
        second = pair.second,
        third = adapatationEq
    )
}
