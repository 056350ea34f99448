/*
 * Wraps the selection logic in a coroutineScope, so selectedEq returns only after the save and
 * device-sync jobs it launches have finished, and an exception in the body cancels those jobs.
 */
package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.peats.data.enums.EqTypeEnum
import com.prirolin.peats.peats.data.model.EqCurve
import kotlinx.coroutines.coroutineScope

/**
 * 选中EQ。
 *
 * 辅助函数：
 * - [selectedEqPrepare]
 * - [selectedEqSync] → `EqViewModelSelectedEqSync.kt`（关互斥、应用 EQ、持久化）
 * - [selectedClassicOrPreset]
 */
suspend fun EqViewModel.selectedEq(
    eqTypeEnum: EqTypeEnum,
    mergeClassic: Boolean,
    eqCurve: EqCurve?,
    navigateAdaptive: () -> Unit,
    addOrEditCustomEq: (EqCurve?) -> Unit,
) = coroutineScope {
    // This scope becomes the parent of every background job launched by the body.
    selectedEqBody(
        scope = this,
        eqTypeEnum = eqTypeEnum,
        mergeClassic = mergeClassic,
        eqCurve = eqCurve,
        navigateAdaptive = navigateAdaptive,
        addOrEditCustomEq = addOrEditCustomEq,
    )
}
