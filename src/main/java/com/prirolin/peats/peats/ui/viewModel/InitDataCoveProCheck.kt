/*
 * After waiting 1.5 seconds, asks the use case whether the device is a Cove Pro, stores the answer
 * on the view model, and loads EQ data only when it is.
 */
package com.prirolin.peats.peats.ui.viewModel

import kotlinx.coroutines.delay

class InitDataCoveProCheck(private val viewModel: HomeViewModel) {
    suspend fun run() {
        delay(1500)
        viewModel._isCovePro =
            viewModel.coveProDydDynamicBassUseCase.checkIsCovePro()
        if (viewModel._isCovePro) viewModel.coveProDydDynamicBassUseCase.initEqData()
    }
}
