/*
 * Turns the preset and custom EQ responses into EqCurve lists for refreshEqualizers, marking an
 * item selected when its id matches the repo's current EQ id, and returns presets first and custom
 * curves second in the Pair shape RefreshEqualizersPick accepts.
 */
package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.common.constant.NetBaseUrlConstant
import com.prirolin.peats.peats.data.enums.PresetEqualizerEnum
import com.prirolin.peats.peats.data.model.EqCurve
import com.prirolin.peats.peats.data.remote.dto.response.CustomizeEqResponse
import com.prirolin.peats.peats.data.remote.dto.response.PresetEqResponse
import com.prirolin.peats.peats.mvi.CustomizeEqState
import com.prirolin.peats.peats.mvi.EqScreenEvent

/**
 * EqViewModel.refreshEqualizers 中合并预设EQ与自定义EQ
 * @param isCovePro 是否为 Cove Pro 设备
 * @param presetEqList 预设列表
 * @param customizeEqResponse  刷新响应
 */
internal fun RefreshEqualizersCombine(
    model: EqViewModel,
    isCovePro: Boolean,
    presetEqList: List<PresetEqResponse>,
    customizeEqResponse: CustomizeEqResponse
): Pair<List<EqCurve>, List<EqCurve>> {
    // Tells the screen, from the response's added flag, whether a new custom EQ may be added,
    // before any list is built.
    model.sendEvent(EqScreenEvent.AllowAddCustomEq(customizeEqResponse.added))

    val presetList = if (isCovePro) {
        // With isCovePro true, the preset whose eqCode is EQ-ACG-013 is dropped; otherwise all
        // presets are kept.
        presetEqList.filter { it.eqCode != "EQ-ACG-013" }
    } else {
        presetEqList
    }

    // 未设置排序值的预设排在最后
    val eqCurvePresetList = presetList.sortedBy { it.orderValue ?: 999 }.map {
        // A bgImage of "/a.png" gives BASE_URL + "a.png", since the leading slash is removed
        // before joining.
        EqCurve(
            id = it.id,
            imageUri = NetBaseUrlConstant.BASE_URL + it.bgImage?.removePrefix("/"),
            nameId = PresetEqualizerEnum.getPresetEnumByCode(it.eqCode).displayName,
            nameString = "",
            imageResId = PresetEqualizerEnum.getPresetEnumByCode(it.eqCode).imageResId,
            eqPoints = it.getEqPints(),
            masterGain = it.masterGain.toDouble(),
            selected = model.repo.getCurrEqIdByMac() == it.id
        )
    }

    // A null eqList yields an empty custom list; the list is mutable so a placeholder can be
    // inserted.
    val eqCurveCustomList =
        (customizeEqResponse.eqList ?: listOf()).sortedBy { it.orderValue }.map {
            EqCurve(
                id = it.id,
                imageUri = null,
                nameId = -1,
                nameString = it.name,
                imageResId = -1,
                eqPoints = it.getEqPints(),
                masterGain = it.masterGain.toDouble(),
                selected = model.repo.getCurrEqIdByMac() == it.id
            )
        }.toMutableList()

    // The placeholder's default name comes from the list before insertion, because the argument is
    // built before add runs; index 0 puts it ahead of the saved curves.
    if (customizeEqResponse.added) {
        eqCurveCustomList.add(
            0,
            EqCurve(
                id = "EQ_CUSTOMIZE_NEW_ADD_ID",
                imageUri = null,
                nameId = -1,
                nameString = model.getDefaultCustomEqName(eqCurveCustomList),
                imageResId = 0,
                eqPoints = CustomizeEqState.customEqs,
                masterGain = 0.0,
                selected = false
            )
        )
    }
    return Pair(eqCurvePresetList, eqCurveCustomList)
}
