package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.peats.data.remote.dto.response.PresetEqResponse
import kotlinx.coroutines.flow.Flow

/**
 * Fetches preset EQ data for the given firmware from the repository.
 * Used by EqViewModel#refreshEqualizers.
 */
internal suspend fun EqViewModel.fetchPresetEqs(firmware: String): Flow<List<PresetEqResponse>> =
    repo.getPresetEqs(firmware)
