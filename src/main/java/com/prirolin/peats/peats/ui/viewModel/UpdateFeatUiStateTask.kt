/*
 * Changes the status of one function in the home screen's UI state, and runs as a coroutine block.
 * Under the view model's updateLock it reads the reducer's current state and finds the entry whose
 * functionEnum matches. If that entry's status differs, it sends OnFunctionValueChange with a
 * copied list in which only that entry's currStatus is replaced. Every path that sends nothing
 * returns early and logs at a level matching the reason.
 */
package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.peats.data.enums.FunctionStatusEnum
import com.prirolin.peats.peats.data.model.Function
import com.prirolin.peats.peats.ktx.toHex
import com.prirolin.peats.peats.mvi.HomeScreenEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock
import timber.log.Timber

/**
 * Sets one function's status in the UI state. A null function, one absent from the list, or an
 * unchanged status sends no event.
 */
internal class UpdateFeatUiStateTask(
    private val function: Function?,
    private val viewModel: HomeViewModel,
    private val newStatus: FunctionStatusEnum
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (function == null) {
            Timber.w("updateFeatUiState: function 为 null，跳过更新")
            return
        }

        // The lock keeps the read, copy and send steps together, so concurrent updates cannot
        // overwrite each other with a stale list.
        viewModel.updateLock.withLock {
            // The state is read inside the lock, so it cannot be taken while another update
            // holding the lock is still between its read and its send.
            val currentState = viewModel.reducer.state.value
            // Entries match by functionEnum rather than by identity, so the passed function may be
            // an older copy. If an enum appears twice, the first match wins; for a list [A, B, C]
            // and a function carrying B's enum, the index is 1.
            val functionIndex = currentState.functions.indexOfFirst {
                it.functionEnum == function.functionEnum
            }
            // -1 is what indexOfFirst returns when no entry matches.
            if (functionIndex == -1) {
                Timber.w("updateFeatUiState: 未找到功能 ${function.functionEnum.name}，跳过更新")
                return
            }

            val currentFunction = currentState.functions[functionIndex]
            // Compares the enum values. A stored status may be null, since it is read with ?.
            // below; null never equals the non-null newStatus, so an entry with no status is
            // always updated.
            if (currentFunction.currStatus == newStatus) {
                // Display names are read from string resources through appContext, and toHex
                // renders the status code for the log line.
                Timber.v(
                    "updateFeatUiState: 状态未变化，跳过更新 - 功能: ${viewModel.appContext.getString(
                        function.functionEnum.displayName
                    )}, 状态: ${newStatus.statusName}[${newStatus.statusCode.toHex()}]"
                )
                return
            }

            Timber.d(
                "updateFeatUiState: 更新功能状态 - 功能名称: ${viewModel.appContext.getString(
                    function.functionEnum.displayName
                )}, 旧状态: ${currentFunction.currStatus?.statusName}[${currentFunction.currStatus?.statusCode?.toHex()}], 新状态: ${newStatus.statusName}[${newStatus.statusCode.toHex()}]"
            )

            // Works on a copy, so the current state's list is left unchanged.
            val mutableFunctions = currentState.functions.toMutableList().apply {
                // copy replaces only currStatus and keeps every other field of the entry.
                this[functionIndex] = this[functionIndex].copy(currStatus = newStatus)
            }

            // Sent while the lock is still held, so the next update's read comes after this send.
            viewModel.sendEvent(HomeScreenEvent.OnFunctionValueChange(mutableFunctions))
        }
    }
}
