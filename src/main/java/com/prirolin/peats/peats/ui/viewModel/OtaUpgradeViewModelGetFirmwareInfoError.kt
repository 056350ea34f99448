/*
 * Handles a failure while fetching firmware info by passing the throwable to outputCatchAndToast.
 */
package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.peats.data.remote.dto.response.CheckFirmwareUpdateResponse
import com.prirolin.peats.peats.ktx.outputCatchAndToast
import kotlinx.coroutines.flow.FlowCollector

/**
 * Fetching the firmware upgrade info failed
 */
suspend fun onFirmwareInfoError(
    collector: FlowCollector<CheckFirmwareUpdateResponse>,
    throwable: Throwable
) {
    throwable.outputCatchAndToast()
}
