package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.peats.data.remote.dto.request.CustomizeEqRequest
import com.prirolin.peats.peats.data.remote.dto.response.CustomizeEqResponse
import kotlinx.coroutines.flow.Flow

/**
 * Fetches customize EQ data from the repository.
 * Used by EqViewModel#refreshEqualizers.
 */
internal suspend fun EqViewModel.fetchCustomizeEqs(customizeRequest: CustomizeEqRequest): Flow<CustomizeEqResponse> =
    repo.getCustomizeEqs(customizeRequest)
