/*
 * Compose helpers for a marker map. BaiduMapView keeps one BaiduMap per composition, lets content
 * add markers to it, and lists each marker's title as clickable text. MarkerComponent adds its
 * marker while composed and removes it on leaving. rememberNetworkMarkerIcon turns an image URL
 * into a BitmapDescriptor for marker icons.
 */
package com.prirolin.peats.peats.ui.compostion

import android.util.Size
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import coil.imageLoader
import coil.request.ImageRequest
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.model.LatLng

/**
 * 地图视图: shows the titles of the markers that [content] lays on the map, and reports the map
 * loaded once it is shown. The plain map has no tiles, so [target], [zoomLevel] and
 * [radarControlsEnabled] change nothing on it.
 */
@Composable
fun BaiduMapView(
    modifier: Modifier = Modifier,
    onMapLoaded: () -> Unit,
    target: LatLng,
    zoomLevel: Float,
    radarControlsEnabled: Boolean,
    content: @Composable (BaiduMap) -> Unit
) {
    // remember keeps the same map across recompositions, so the markers added to it persist.
    val map = remember { BaiduMap() }
    // Keyed on the remembered map, so onMapLoaded runs once when the view enters composition, not
    // on every recomposition.
    LaunchedEffect(map) { onMapLoaded() }
    Box(modifier.background(MaterialTheme.colorScheme.surfaceVariant), contentAlignment = Alignment.Center) {
        content(map)
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // Each title's click runs that marker's onClick.
            map.markers.forEach { Text(it.title, Modifier.clickable(onClick = it.onClick).padding(8.dp)) }
        }
    }
}

/**
 * 地图标记点: lays a marker titled [title] on [map] while in composition; a tap on it calls
 * [onMarkerClick].
 */
@Composable
fun MarkerComponent(
    map: BaiduMap,
    coordinate: LatLng,
    title: String,
    icon: BitmapDescriptor,
    size: Size,
    onMarkerClick: () -> Unit
) {
    // The marker always reads the latest onMarkerClick through this state, so a new lambda does
    // not recreate the marker.
    val onClick by rememberUpdatedState(onMarkerClick)
    // A change to any key removes the old marker and adds a new one. Here coordinate, icon and
    // size are used only as keys.
    DisposableEffect(map, coordinate, title, icon, size) {
        val marker = Marker(title) { onClick() }
        map.markers += marker
        // Removing the marker on dispose keeps it from outliving its composable.
        onDispose { map.markers -= marker }
    }
}

/**
 * 网络图片标记图标: null until the image at [url] has loaded, and when it fails to load.
 */
@Composable
fun rememberNetworkMarkerIcon(url: String): State<BitmapDescriptor?> {
    val context = LocalContext.current
    // Starts at null and relaunches when url changes.
    return produceState<BitmapDescriptor?>(null, url) {
        // Pixels of a hardware bitmap cannot be read, so Coil is asked for a software bitmap.
        val request = ImageRequest.Builder(context).data(url).allowHardware(false).build()
        // A null at any step, such as a missing drawable, leaves the value null.
        value = context.imageLoader.execute(request).drawable?.toBitmap()?.let(BitmapDescriptorFactory::fromBitmap)
    }
}
