// Stand-in for the Baidu map SDK's map and marker icons, which no registry serves: a map is the markers laid on it.
package com.baidu.mapapi.map

import android.graphics.Bitmap
import androidx.annotation.DrawableRes
import androidx.compose.runtime.mutableStateListOf

class BaiduMap {
    /** The markers on the map, in the order they were laid. */
    val markers = mutableStateListOf<Marker>()
}

class Marker(val title: String, val onClick: () -> Unit)

/** A marker icon: a drawable resource or a bitmap. */
class BitmapDescriptor internal constructor(@DrawableRes val resId: Int = 0, val bitmap: Bitmap? = null)

object BitmapDescriptorFactory {
    fun fromResource(@DrawableRes resId: Int) = BitmapDescriptor(resId = resId)

    fun fromBitmap(bitmap: Bitmap) = BitmapDescriptor(bitmap = bitmap)
}
