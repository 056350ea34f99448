// Stand-in for the Baidu location SDK, which no registry serves: a client that reports the location the stand-in holds.
package com.baidu.location

import android.content.Context

class LocationClient(context: Context) {
    var locOption = LocationClientOption()
    val version = "9.6.4"
    private val listeners = mutableListOf<BDAbstractLocationListener>()

    init {
        check(agreePrivacy) { "privacy terms not agreed" }
    }

    fun registerLocationListener(listener: BDAbstractLocationListener) {
        listeners += listener
    }

    fun unRegisterLocationListener(listener: BDAbstractLocationListener) {
        listeners -= listener
    }

    /** Delivers [currentLocation] to every registered listener. */
    fun start() {
        // Hands out the held fix once, at once and on the caller's thread; the Baidu SDK locates
        // in the background and calls listeners later.
        listeners.toList().forEach { it.onReceiveLocation(currentLocation) }
    }

    fun stop() {}

    companion object {
        private var agreePrivacy = false

        /** The location every client reports; it starts in Beijing. */
        var currentLocation = BDLocation(39.98871, 116.43234)

        fun setAgreePrivacy(agree: Boolean) {
            agreePrivacy = agree
        }

        /** The stand-in serves its location without an access key. */
        fun setKey(key: String) {}
    }
}

class LocationClientOption {
    var locationMode = LocationMode.Hight_Accuracy
    var coorType = "gcj02"
        private set
    var scanSpan = 0
    var priority = 0
    var timeOut = 0
        private set
    var isOpenGps = false
    var isOpenGnss = false
    var isNeedAddress = false
        private set
    var addrType: String? = null
    var isNeedNewVersionRgc = false
    @JvmField
    var mIsNeedDeviceDirect = false
    var isNeedDeviceDirect = false
    var isNeedAltitude = false
    var disableLocCache = false
    var isLocationNotify = false
        private set
    var isOnceLocation = false
    var firstLocType = FirstLocType.SPEED_IN_FIRST_LOC

    fun setCoorType(type: String) {
        coorType = type
    }

    fun setTimeOut(millis: Int) {
        timeOut = millis
    }

    fun setIsNeedAddress(need: Boolean) {
        isNeedAddress = need
    }

    fun setLocationNotify(notify: Boolean) {
        isLocationNotify = notify
    }

    enum class LocationMode { Hight_Accuracy }

    enum class FirstLocType { SPEED_IN_FIRST_LOC }
}

abstract class BDAbstractLocationListener {
    abstract fun onReceiveLocation(location: BDLocation?)

    open fun onLocDiagnosticMessage(locType: Int, diagnosticType: Int, diagnosticMessage: String?) {}
}

/** A location fix; only the position, address and where it lies are known to the stand-in. */
class BDLocation(
    val latitude: Double,
    val longitude: Double,
    val addrStr: String? = null,
    val locationDescribe: String? = null,
    val locationWhere: Int = LOCATION_WHERE_IN_CN,
    val locType: Int = TypeGpsLocation,
) {
    val time: String? = null
    val locTypeDescription: String? = null
    val radius = 0f
    val country: String? = null
    val countryCode: String? = null
    val province: String? = null
    val city: String? = null
    val cityCode: String? = null
    val district: String? = null
    val town: String? = null
    val street: String? = null
    val streetNumber: String? = null
    val floor: String? = null
    val buildingID: String? = null
    val buildingName: String? = null
    val userIndoorState = 0
    val direction = 0f
    val speed = 0f
    val satelliteNumber = 0
    val altitude = 0.0
    val gpsAccuracyStatus = 0
    val operators = 0
    val poiList: List<Poi>? = null
    val poiRegion: PoiRegion? = null

    fun hasAltitude() = false

    companion object {
        const val TypeGpsLocation = 61
        const val TypeCriteriaException = 62
        const val TypeNetWorkException = 63
        const val TypeOffLineLocation = 66
        const val TypeNetWorkLocation = 161
        const val TypeServerError = 167
        const val LOCATION_WHERE_IN_CN = 1
    }
}

class Poi(val name: String, val tags: String)

class PoiRegion(val derectionDesc: String, val name: String, val tags: String)
