/*
 * Exposes the phone battery percentage on the HomeViewModel companion by delegating to
 * getPhoneBatteryPercentage.
 */
package com.prirolin.peats.peats.ui.viewModel

suspend fun HomeViewModel.Companion.readPhoneBattery() = getPhoneBatteryPercentage()
