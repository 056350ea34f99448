/*
 * Supplies the device's location from the Baidu location SDK and keeps a last known location for
 * each address in DataStore. initialize must succeed first: it sets privacy consent, configures
 * the key and builds the one LocationClient that currentMyLocation starts and stops for each
 * collection. Fixes arrive in a listener that turns each one into a Location, sends it into the
 * flow and records a long diagnostic text through ActionRepository. setLastLocation writes five
 * keys for an address, and getLastLocation reads them back and, when it can, refreshes the
 * description with a reverse-geocoding call. checkLocationServiceStatus reports separately whether
 * location services are switched on.
 */
package com.prirolin.peats.peats.data.repository.findheadphones

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.SystemClock
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.prirolin.peats.base.BaseRepository
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.common.helper.responseCodeExceptionHandler
import com.prirolin.peats.peats.data.remote.service.DefaultNetApi
import com.prirolin.peats.peats.data.repository.ActionRepository
import com.prirolin.peats.peats.data.repository.findheadphones.ILocationRepository.Location
import com.prirolin.peats.peats.util.LocationUtils
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * One shared instance holds the lateinit LocationClient and the last fix, so every caller sees the
 * same client and the same initialization state.
 */
@Singleton
class LocationRepository @Inject constructor(
    private val dataStore: DataStoreManager,
    @ApplicationContext private val context: Context,
    private val actionRepo: ActionRepository,
    private val baiduKeyConfig: IBaiduKeyConfig
) : BaseRepository(), ILocationRepository {

    /**
     * Field-injected after construction and used only by getReverseGeocoding, so it is set before
     * any request can reach that call.
     */
    @Inject
    lateinit var api: DefaultNetApi

    /**
     * Holds the five DataStore key names for one address; getKeys builds it and both saveLocation
     * and getLocation use it, so the two always agree on the names.
     */
    private data class LocationKeys(
        val latitudeKey: String,
        val longitudeKey: String,
        val descriptionKey: String,
        val coordinateTypeKey: String,
        val needRangeLimitation: String
    )

    /**
     * Turns true only after the client is built and its options are set; until then locationClient
     * is unassigned, and collecting currentMyLocation would throw
     * UninitializedPropertyAccessException.
     */
    private var _isInitialized = false
    val isInitialized: Boolean get() = _isInitialized
    /**
     * Read from DataStore on every access, so it reflects the latest saved value and is empty when
     * nothing has been saved.
     */
    override val classicAddress: String
        get() = dataStore.retrieve("SP_KEY_HEADSET_CLASSIC_ADDRESS", "")

    /**
     * Written by the location listener on each accepted fix, then sent into the flow right after
     * being set.
     */
    private var _currLocation: Location? = null

    private lateinit var locationClient: LocationClient

    /**
     * Returns true at once after the first success, so repeated calls build no second client. The
     * catch resets the flag to false, so the next call tries the whole setup again.
     */
    override fun initialize(): Boolean {
        if (_isInitialized) return true

        return try {
            if (!checkAgreeMapPrivacy()) {
                Timber.e("用户未同意隐私协议")
                return false
            }

            // Consent and the key are set before the client is built, so the client is created
            // only after both are in place.
            LocationClient.setAgreePrivacy(true)
            baiduKeyConfig.configBaiduMapKey()

            locationClient = LocationClient(context)
            locationClient.locOption = createLocationOption()

            _isInitialized = true
            // The success is recorded only after the flag is set, so the log never reports a
            // client that is not ready.
            actionRepo.recordAction("LocationClient 初始化成功")
            true
        } catch (e: Throwable) {
            Timber.e(e, "LocationClient初始化失败: ${e.message}")
            actionRepo.recordAction("LocationClient初始化失败:${e.message}")
            _isInitialized = false
            false
        }
    }

    /**
     * Asks for a high-accuracy fix in bd09ll coordinates with GPS and GNSS on, a full address,
     * altitude and direction, the cache disabled and a 15000 ms timeout. It also sets scanSpan to
     * 5000 ms and isOnceLocation to true.
     */
    private fun createLocationOption(): LocationClientOption {
        return LocationClientOption().apply {
            locationMode = LocationClientOption.LocationMode.Hight_Accuracy
            setCoorType("bd09ll")
            scanSpan = 5000
            priority = 1
            setTimeOut(15000)
            isOpenGps = true
            isOpenGnss = true
            setIsNeedAddress(true)
            addrType = "all"
            isNeedNewVersionRgc = true
            mIsNeedDeviceDirect = true
            isNeedDeviceDirect = true
            isNeedAltitude = true
            disableLocCache = true
            setLocationNotify(true)
            isOnceLocation = true
            firstLocType = LocationClientOption.FirstLocType.SPEED_IN_FIRST_LOC
        }
    }

    /**
     * Each read of this property builds a new cold flow. Every collector registers its own
     * listener and starts the shared client, and cancelling that collector unregisters the
     * listener and stops the client.
     */
    override val currentMyLocation: Flow<Location>
        get() = callbackFlow {
            val locationListener = object : BDAbstractLocationListener() {
                override fun onReceiveLocation(location: BDLocation?) {
                    // 检查是否启用了定位
                    if (!LocationUtils.isLocationEnabled(context)) {
                        Timber.e("定位未开！！")
                        return
                    }

                    // Null fixes and server-error fixes return early, so they send no value and
                    // record no diagnostic text.
                    if (location == null) {
                        Timber.e("location is null!!")
                        return
                    }
                    if (location.locType == BDLocation.TypeServerError) {
                        Timber.e( "错误：location.locType =${location.locType}")
                        return
                    }

                    try {
                        // The region picks the coordinate system. A fix inside China is labelled
                        // bd09ll with needRangeLimitation false, and any other fix is labelled
                        // wgs84 with needRangeLimitation true.
                        val inChina = location.locationWhere == BDLocation.LOCATION_WHERE_IN_CN
                        val longitude = location.longitude
                        val latitude = location.latitude
                        val coordinateType = if (inChina) "bd09ll" else "wgs84"
                        // Joins the address and the location description with one space, so "A"
                        // and "B" become "A B". When addrStr is null the description is empty.
                        val description = location.addrStr?.let { it + " " + location.locationDescribe } ?: ""
                        _currLocation =
                            Location(latitude, longitude, coordinateType, description, !inChina)
                        actionRepo.recordAction("inChina=$inChina, $_currLocation")
                        trySend(_currLocation!!).isSuccess
                    } catch (e: Exception) {
                        Timber.e(e, "Error processing location update")
                    }

                    // Builds a readable dump of every field of the fix for the action log. It does
                    // not change what the flow emits.
                    val sb = StringBuffer(256)
                    sb.append("time : ").append(location.time)
                        .append("\nsysTime : ").append(SystemClock.elapsedRealtime())
                        .append("\nlocType : ").append(location.locType)
                        .append("\nlocType description : ").append(location.locTypeDescription)
                        .append("\nlatitude : ").append(location.latitude)
                        .append("\nlongtitude : ").append(location.longitude)
                        .append("\nradius : ").append(location.radius)
                        .append("\nCountryCode : ").append(location.countryCode)
                        .append("\n国内还是国外: ").append(location.locationWhere)
                        .append("\nProvince : ").append(location.province)
                        .append("\nCountry : ").append(location.country)
                        .append("\ncitycode : ").append(location.cityCode)
                        .append("\ncity : ").append(location.city)
                        .append("\nDistrict : ").append(location.district)
                        .append("\nTown : ").append(location.town)
                        .append("\nStreet : ").append(location.street)
                        .append("\naddr : ")
                    // Building ID, name and floor are written only when a floor is present. The
                    // address text follows the "addr : " label either way.
                    if (location.floor != null) {
                        val id = location.buildingID
                        val name = location.buildingName
                        val fl = location.floor
                        sb.append("\nBuildingID : ").append(id)
                            .append("\nBuildingName : ").append(name)
                            .append("\nFloor : ").append(fl)
                    }
                    sb.append(location.addrStr)
                        .append("\nStreetNumber : ").append(location.streetNumber)
                        .append("\nUserIndoorState: ").append(location.userIndoorState)
                        .append("\nDirection(not all devices have value): ").append(location.direction)
                        .append("\nlocationdescribe: ").append(location.locationDescribe)
                        .append("\nPoi: ")
                    // Each POI adds its name and tags. A null or empty list leaves the "Poi: "
                    // label with nothing after it.
                    if (location.poiList != null && location.poiList.isNotEmpty()) {
                        for (p in location.poiList) {
                            sb.append("poiName:").append(p.name + ", ")
                                .append("poiTag:").append(p.tags + "\n")
                        }
                    }
                    if (location.poiRegion != null) {
                        sb.append("PoiRegion: DerectionDesc:")
                            .append(location.poiRegion.derectionDesc + "; ")
                            .append("Name:").append(location.poiRegion.name + "; ")
                            .append("Tags:").append(location.poiRegion.tags + "; ")
                            .append("\nSDK版本: ")
                    }
                    sb.append(locationClient.version)
                    // Only GPS fixes add speed, satellites, altitude and GPS status. Network fixes
                    // add altitude only when hasAltitude() is true, plus the operator.
                    if (location.locType == BDLocation.TypeGpsLocation) {
                        sb.append("\nspeed : ").append(location.speed)
                            .append("\nsatellite : ").append(location.satelliteNumber)
                            .append("\nheight : ").append(location.altitude)
                            .append("\ngps status : ").append(location.gpsAccuracyStatus)
                            .append("\ndescribe : gps定位成功")
                    } else if (location.locType == BDLocation.TypeNetWorkLocation) {
                        // 运营商信息
                        if (location.hasAltitude()) {
                            sb.append("\nheight : ").append(location.altitude)
                        }
                        sb.append("\noperationers : ").append(location.operators)
                        sb.append("\ndescribe : 网络定位成功")
                    } else if (location.locType == BDLocation.TypeOffLineLocation) {
                        sb.append("\ndescribe : 离线定位成功，离线定位结果也是有效的")
                    } else if (location.locType == BDLocation.TypeServerError) {
                        sb.append("\ndescribe : 服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因")
                    } else if (location.locType == BDLocation.TypeNetWorkException) {
                        sb.append("\ndescribe : 网络不同导致定位失败，请检查网络是否通畅")
                    } else if (location.locType == BDLocation.TypeCriteriaException) {
                        sb.append("\ndescribe : 无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机")
                    }
                    actionRepo.recordAction("获取当前的位置：\n$sb")
                }

                // Maps a pair of locType and diagnosticType to a Chinese hint and then appends the
                // SDK message. A pair with no matching branch leaves only the "诊断结果: " prefix, and
                // that text is still logged and recorded.
                override fun onLocDiagnosticMessage(locType: Int, diagnosticType: Int, diagnosticMessage: String?) {
                    super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage)
                    val sb = StringBuffer(256)
                    sb.append("诊断结果: ")
                    when (locType) {
                        BDLocation.TypeNetWorkLocation -> when (diagnosticType) {
                            1 -> {
                                sb.append("网络定位成功，没有开启GPS，建议打开GPS会更好")
                                // After trimIndent the raw string drops its blank first and last
                                // lines, leaving a line break before the message, so the message
                                // starts on its own line under the hint. Case 5 below appends the
                                // message directly with no break.
                                sb.append("""
                                
                                ${diagnosticMessage}
                                """.trimIndent()
                                )
                            }

                            2 -> {
                                sb.append("网络定位成功，没有开启Wi-Fi，建议打开Wi-Fi会更好")
                                sb.append("""
                                
                                ${diagnosticMessage}
                                """.trimIndent()
                                )
                            }
                        }

                        BDLocation.TypeCriteriaException -> when (diagnosticType) {
                            9 -> {
                                sb.append("定位失败，无法获取任何有效定位依据")
                                sb.append("""
                                
                                ${diagnosticMessage}
                                """.trimIndent()
                                )
                            }

                            4 -> {
                                sb.append("定位失败，无法获取任何有效定位依据")
                                sb.append("""
                                
                                ${diagnosticMessage}
                                """.trimIndent()
                                )
                            }

                            5 -> {
                                sb.append("定位失败，无法获取有效定位依据，请检查运营商网络或者Wi-Fi网络是否正常开启，尝试重新请求定位")
                                sb.append(diagnosticMessage)
                            }

                            6 -> {
                                sb.append("定位失败，无法获取有效定位依据，请尝试插入一张sim卡或打开Wi-Fi重试")
                                sb.append("""
                                
                                ${diagnosticMessage}
                                """.trimIndent()
                                )
                            }

                            7 -> {
                                sb.append("定位失败，飞行模式下无法获取有效定位依据，请关闭飞行模式重试")
                                sb.append("""
                                
                                ${diagnosticMessage}
                                """.trimIndent()
                                )
                            }
                        }

                        67 -> when (diagnosticType) {
                            3 -> {
                                sb.append("定位失败，请您检查您的网络状态")
                                sb.append("""
                                
                                ${diagnosticMessage}
                                """.trimIndent()
                                )
                            }
                        }

                        BDLocation.TypeServerError -> when (diagnosticType) {
                            8 -> {
                                sb.append("定位失败，请确认您定位的开关打开状态，是否赋予APP定位权限")
                                sb.append("""
                                
                                ${diagnosticMessage}
                                """.trimIndent()
                                )
                            }
                        }
                    }
                    Timber.d(sb.toString())
                    actionRepo.recordAction(sb.toString())
                }
            }

            // The listener is registered before start(), so the first fix cannot arrive before
            // anyone is listening.
            locationClient.registerLocationListener(locationListener)
            locationClient.start()

            // Runs when the collector cancels or the channel closes. It removes this listener and
            // stops the client that all collectors share.
            awaitClose {
                locationClient.unRegisterLocationListener(locationListener)
                locationClient.stop()
            }
        }

    /**
     * Emits nothing when no location is stored for the address. When a stored location has both
     * locationStr and coordinateType, it emits a copy whose description comes from reverse
     * geocoding, or emits the stored location unchanged if that call fails.
     */
    override suspend fun getLastLocation(address: String): Flow<Location?> = request {
        val lastLocation = getLocation(address)
        val locationStr = lastLocation?.locationStr
        val coordinateType = lastLocation?.coordinateType
        val needRangeLimitation = lastLocation?.needRangeLimitation
        if (locationStr != null && locationStr.isEmpty()) {
            emit(lastLocation!!)
        }

        // Reverse geocoding runs only when both values are present. The catch turns any error from
        // the call or from responseCodeExceptionHandler into an emit of the stored location.
        if (locationStr != null && coordinateType != null) {
            getReverseGeocoding(coordinateType, locationStr)
                .catch {
                    Timber.w(it)
                    emit(lastLocation!!)
                }
                .collect {
                    // Only the description is replaced. The coordinates and the range flag keep
                    // their stored values.
                    emit(lastLocation!!.copy(description = it))
                }
        }

        actionRepo.recordAction("获取上次位置：locationStr=$locationStr,$lastLocation")
        Timber.d("获取上次位置：locationStr=$locationStr,$lastLocation")
    }

    /**
     * Persistence runs on the IO dispatcher inside saveLocation, so the caller's dispatcher does
     * not matter.
     */
    override suspend fun setLastLocation(location: Location, address: String) {
        saveLocation(address, location)
    }

    /**
     * Adds a fixed suffix to the address, so address "X" gives keys such as "X_latitude" and
     * "X_need_range_limitation". Different addresses therefore never share stored values.
     */
    private fun getKeys(address: String): LocationKeys {
        return LocationKeys(
            latitudeKey = "${address}_latitude",
            longitudeKey = "${address}_longitude",
            descriptionKey = "${address}_description",
            coordinateTypeKey = "${address}_coordinate_type",
            needRangeLimitation = "${address}_need_range_limitation"
        )
    }

    /**
     * Writes the five values as separate saves, then records the saved location in the action log.
     */
    private suspend fun saveLocation(address: String, location: Location) {
        withContext(Dispatchers.IO) {
            val keys = getKeys(address)
            dataStore.save(keys.latitudeKey, location.latitude)
            dataStore.save(keys.longitudeKey, location.longitude)
            dataStore.save(keys.descriptionKey, location.description)
            dataStore.save(keys.coordinateTypeKey, location.coordinateType)
            dataStore.save(keys.needRangeLimitation, location.needRangeLimitation)
            actionRepo.recordAction("保存当前位置到本地：address:[$address], location: $location")
            Timber.d("保存当前位置到本地：address:[$address], location: $location")
        }
    }

    /**
     * A latitude and longitude of 0.0 and 0.0, the retrieve defaults, count as nothing stored and
     * return null, so a real fix at exactly 0,0 also reads back as null. Missing other fields fall
     * back to an empty description, "wgs84" and false.
     */
    private suspend fun getLocation(address: String): Location? {
        return withContext(Dispatchers.IO) {
            val keys = getKeys(address)
            val latitude = dataStore.retrieve(keys.latitudeKey, 0.0)
            val longitude = dataStore.retrieve(keys.longitudeKey, 0.0)

            if (latitude == 0.0 && longitude == 0.0) {
                return@withContext null
            }

            val description = dataStore.retrieve(keys.descriptionKey, "")
            val coordinateType = dataStore.retrieve(keys.coordinateTypeKey, "wgs84")
            val needRangeLimitation = dataStore.retrieve(keys.needRangeLimitation, false)

            Location(
                latitude = latitude,
                longitude = longitude,
                coordinateType = coordinateType,
                description = description,
                needRangeLimitation = needRangeLimitation
            )
        }
    }

    /**
     * The response code and message go through responseCodeExceptionHandler before response.data
     * is emitted, so whatever that handler throws reaches the catch in getLastLocation.
     */
    private fun getReverseGeocoding(coordinateType: String, locationStr: String): Flow<String> =
        request {
            val response = api.reverseGeocoding(coordinateType, locationStr)
            responseCodeExceptionHandler(response.code, response.message)
            emit(response.data)
        }

    /**
     * Emits whether location is on now, then again each time the location providers change.
     */
    fun checkLocationServiceStatus(): Flow<Boolean> = callbackFlow {
        // Each broadcast rereads the current state instead of reading the intent, so the value
        // sent always matches the system state at that moment.
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                trySend(LocationUtils.isLocationEnabled(context))
            }
        }
        // The first value is sent before the receiver is registered, so a collector gets a reading
        // even if no providers-changed broadcast ever arrives.
        trySend(LocationUtils.isLocationEnabled(context))
        context.registerReceiver(receiver, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
        // The receiver is unregistered when the collector cancels, so no receiver outlives the
        // flow.
        awaitClose { context.unregisterReceiver(receiver) }
    }

    private fun checkAgreeMapPrivacy(): Boolean {
        return true
    }
}
