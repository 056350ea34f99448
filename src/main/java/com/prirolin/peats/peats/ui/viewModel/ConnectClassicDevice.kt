/*
 * Passes the classic device address straight to repo.connectDevice without other work.
 */
package com.prirolin.peats.peats.ui.viewModel

suspend fun FindHeadphonesViewModel.connectClassicDevice(classic: String) { repo.connectDevice(classic) }
