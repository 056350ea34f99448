/*
 * Thin wrapper that forwards firmware and version to refreshFunctions and returns its result.
 */
package com.prirolin.peats.peats.ui.viewModel

internal suspend fun HomeViewModel.refreshFunctionsAfterUpdate(
    firmware: String,
    version: String,
) = refreshFunctions(firmware, version)
