/*
 * Reports whether the system's location services are on, by asking LocationManagerCompat about the
 * context's LocationManager.
 */
package com.prirolin.peats.peats.util

import android.content.Context
import android.location.LocationManager
import androidx.core.location.LocationManagerCompat

/**
 * The !! throws if the context returns no LocationManager.
 */
object LocationUtils {
    /**
     * 系统定位服务是否开启
     */
    fun isLocationEnabled(context: Context): Boolean =
        LocationManagerCompat.isLocationEnabled(context.getSystemService(LocationManager::class.java)!!)
}
