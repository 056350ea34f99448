/*
 * Gives the phone's charge as a percentage by reading the battery broadcast the system last sent.
 */
package com.prirolin.peats.peats.ui.viewModel

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import com.prirolin.peats.base.BaseApplication

/**
 * Reads battery level from the last sticky battery broadcast; no receiver is kept registered.
 */
suspend fun HomeViewModel.Companion.readPhoneBatteryPercentage(): Float {
    val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)

    // Sticky broadcast: a null receiver returns the last battery intent
    val batteryStatus: Intent? = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
        // Only API 33 and above pass the receiver-export flag; earlier versions use the form
        // without flags.
        BaseApplication.appContext.registerReceiver(null, filter, Context.RECEIVER_EXPORTED)
    } else {
        BaseApplication.appContext.registerReceiver(null, filter)
    }
    // Without a battery intent the result is 0.
    return if (batteryStatus != null) {
        // level counts out of scale, not necessarily out of 100, so it is divided by scale before
        // being turned into a percentage; e.g. level 9 of scale 10 gives 90.0.
        val level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        // Example: level 45 of scale 100 gives 45.0.
        level.toFloat() / scale * 100
    } else 0F
}
