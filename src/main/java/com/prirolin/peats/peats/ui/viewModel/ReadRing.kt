/*
 * Asks the repo to read the ring status, suspending until that call returns.
 */
package com.prirolin.peats.peats.ui.viewModel

suspend fun FindHeadphonesViewModel.readRing() {
    repo.readRingStatus()
}
