/*
 * Runs checkLocationService with the given context, suspending until that call finishes.
 */
package com.prirolin.peats.peats.ui.viewModel

import android.content.Context

suspend fun FindHeadphonesViewModel.startLocationServiceCheck(context: Context) { checkLocationService(context) }
