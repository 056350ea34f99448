package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.peats.data.enums.EqTypeEnum
import com.prirolin.peats.peats.data.model.EqCurve

/**
 * Saves the type of the selected EQ as the current selection.
 * Used by EqViewModel#selectedEq.
 */
internal suspend fun EqViewModel.saveSelectedEq(eqCurve: EqCurve?, eqTypeEnum: EqTypeEnum) {
    if (eqCurve?.id == "EQ_CUSTOMIZE_NEW_ADD_ID") {
        //TODO 新增数据
    }
    // Only the type code is stored, for any eqCurve, including null.
    repo.saveEqCurrentSelectedParam(eqTypeEnum.code)
}
