/*
 * Checks whether location is enabled for the given context and sends that result to the screen as
 * an event, without suspending.
 */
package com.prirolin.peats.peats.ui.viewModel

import android.content.Context
import com.prirolin.peats.peats.mvi.FindHeadphonesScreenEvent
import com.prirolin.peats.peats.util.LocationUtils

fun FindHeadphonesViewModel.reportLocationEnabled(context: Context) {
    val locationEnabled = LocationUtils.isLocationEnabled(context)
    sendEvent(FindHeadphonesScreenEvent.OnUpdateLocationEnabled(locationEnabled))
}
