// Stand-in for the Baidu map SDK's coordinate, which no registry serves.
package com.baidu.mapapi.model

data class LatLng(val latitude: Double, val longitude: Double)
