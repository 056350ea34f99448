/*
 * Starts listenerLocation only when the init result is true; otherwise it returns at once.
 */
package com.prirolin.peats.peats.ui.viewModel

suspend fun FindHeadphonesViewModel.listenLocationIfInitialized(initResult: Boolean) {
    if (initResult) {
        listenerLocation()
    }
}
