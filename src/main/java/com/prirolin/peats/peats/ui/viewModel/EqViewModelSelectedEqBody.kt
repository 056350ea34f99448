/*
 * Handles choosing an EQ curve. It shows loading and schedules its dismissal, then launches saving
 * of the selection in the caller's scope. For a curve with a real id, it also launches a device
 * sync. It then branches on the EQ type to select, navigate or open the editor. The launched jobs
 * run alongside the branch, and an early return does not cancel them.
 */
package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.peats.data.enums.EqTypeEnum
import com.prirolin.peats.peats.data.model.EqCurve
import com.prirolin.peats.peats.mvi.EqScreenEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

/** [EqViewModel.selectedEq] 主体逻辑。 */
internal suspend fun EqViewModel.selectedEqBody(
    scope: CoroutineScope,
    eqTypeEnum: EqTypeEnum,
    mergeClassic: Boolean,
    eqCurve: EqCurve?,
    navigateAdaptive: () -> Unit,
    addOrEditCustomEq: (EqCurve?) -> Unit,
) {
    Timber.d("selectedEq() called with: eqTypeEnum = $eqTypeEnum, mergeClassic = $mergeClassic, eqCurve = $eqCurve")
    recordAction("选中EQ(${eqTypeEnum.name},id=${eqCurve?.id})")
    // 立刻显示loading
    sendEvent(EqScreenEvent.OnShowLoading(true))
    // 延迟关闭loading的任务
    delayDismissLoading()

    Timber.d("选中某个曲线: $eqTypeEnum, eqCurve: $eqCurve")

    scope.launch { saveSelectedEq(eqCurve, eqTypeEnum) }

    // A null or blank id, or the add-new placeholder id, marks an entry that is not synced, so
    // only stored curves reach the device.
    if (eqCurve != null && eqCurve.id.isNullOrBlank().not() && eqCurve.id != "EQ_CUSTOMIZE_NEW_ADD_ID") {
        // 发送命令到device，并持久化
        scope.launch {
            selectedEqSync(mergeClassic, eqCurve)
        }
    }

    when (eqTypeEnum) {
        EqTypeEnum.ADAPTIVE -> {
            // 自适应曲线需要处理设备控制命令，这个任务交给了页面层
            if (eqCurve != null) {
                // 如果有曲线，说明已经配置过，直接选中即可
                sendEvent(EqScreenEvent.OnSelectAdaptiveEq(eqCurve))
            } else {
                // 没有选中过，选中动作由页面控制层处理
                navigateAdaptive()
            }
        }

        EqTypeEnum.CLASSIC -> selectedClassicOrPreset(eqCurve)
        EqTypeEnum.CUSTOMIZE -> {
            // 如果这个id不存在，说明是初始化添加一个新的自定义曲线
            if (eqCurve == null || eqCurve.id.isNullOrBlank() || eqCurve.id == "EQ_CUSTOMIZE_NEW_ADD_ID") {
                if (reducer.state.value.allowAddCustomEq.not()) {
                    // 判断最大自定义数量
                    Timber.d("最多只能添加${reducer.state.value.customizeEqs.size - 1}个自定义EQ")
                    // Returning here skips the editor, but the saveSelectedEq job launched above
                    // keeps running.
                    return
                }
                addOrEditCustomEq(eqCurve)
            } else {
                // 选中某个曲线，只显示选中曲线的名称
                val list = reducer.state.value.customizeEqs.toMutableList().map {
                    if (it.id == eqCurve.id) {
                        it.copy(selected = true)
                    } else {
                        it.copy(selected = false)
                    }
                }
                sendEvent(EqScreenEvent.OnSelectEq(list, EqTypeEnum.CUSTOMIZE))
            }
        }

        // Presets take the same path as classic curves.
        EqTypeEnum.PRESET -> selectedClassicOrPreset(eqCurve)
        EqTypeEnum.ADAPTIVE_DRAFT -> {
            // Throwing here fails the enclosing coroutineScope, which cancels the save and sync
            // jobs already launched above.
            throw NotImplementedError()
        }
    }
}
