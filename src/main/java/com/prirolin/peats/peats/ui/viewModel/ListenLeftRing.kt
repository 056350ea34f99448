/*
 * Forwards to listenerLeftRingStatus, suspending for as long as that call runs.
 */
package com.prirolin.peats.peats.ui.viewModel

suspend fun FindHeadphonesViewModel.listenLeftRing() { listenerLeftRingStatus() }
