/*
 * Forwards to listenerRightRingStatus, suspending for as long as that call runs.
 */
package com.prirolin.peats.peats.ui.viewModel

suspend fun FindHeadphonesViewModel.listenRightRing() { listenerRightRingStatus() }
