/*
 * Sets up the map SDK and keeps map-related flags in DataStoreManager. initMap records privacy
 * consent, initializes the SDK, selects the coordinate type and records success in an in-memory
 * flag. The privacy flag has one global key. The map-find-feature flag is keyed by headset
 * address, which defaults to the stored current classic address.
 */
package com.prirolin.peats.peats.data.repository.findheadphones

import android.content.Context
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.prirolin.peats.base.utils.DataStoreManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * 地图仓库实现类
 * 负责百度地图SDK的初始化和隐私协议管理
 *
 * @param dataStore 数据存储管理器，用于保存隐私协议同意状态
 * @param context 应用上下文，用于初始化百度地图SDK
 */
@Singleton
class MapRepository @Inject constructor(
    private val dataStore: DataStoreManager,
    @ApplicationContext private val context: Context
) : IMapRepository {
    /**
     * 标记地图SDK是否已初始化
     */
    private var isInitialized = false

    /**
     * 初始化百度地图SDK
     * 设置隐私协议同意状态、初始化SDK并配置坐标类型
     */
    override fun initMap(): Boolean = runCatching {
        val time = System.currentTimeMillis()

        // Consent is handed to the SDK before initialize runs.
        SDKInitializer.setAgreePrivacy(context, true)

        SDKInitializer.initialize(context)
        // BD09LL is Baidu's latitude/longitude coordinate system.
        SDKInitializer.setCoordType(CoordType.BD09LL)

        isInitialized = true
        val endTime = System.currentTimeMillis()
        Timber.d("地图初始化耗时: ${endTime - time} ms")

        // Reaching this line means every call above succeeded, so it returns true. Any exception
        // goes to onFailure, which clears the flag, and getOrDefault turns the result into false.
        isInitialized
    }.onFailure { error ->
        Timber.e(error, "地图初始化失败: ${error.message}")
        isInitialized = false
    }.getOrDefault(false)

    /**
     * 保存百度隐私协议同意状态
     */
    override fun saveAgreeMapPrivacy(agree: Boolean) = runBlocking {
        // runBlocking blocks the calling thread until the save completes, so this function needs
        // no suspend.
        dataStore.save(SP_KEY_BAIDU_PRIVACY, agree)
    }

    /**
     * 检查百度隐私协议是否已同意
     */
    override fun checkAgreeMapPrivacy(): Boolean = dataStore.retrieve(SP_KEY_BAIDU_PRIVACY, false)


    private fun getCurrDeviceMac(): String {
        // Reads through DataStoreManager directly rather than the injected instance. An unset
        // value yields the default given here.
        return DataStoreManager.retrieve(
            "SP_KEY_HEADSET_CLASSIC_ADDRESS",
            ""
        )
    }

    /**
     * 获取是否拥有地图查找功能
     */
    fun getHasMapFindFeature(address: String = getCurrDeviceMac()): Boolean =
        dataStore.retrieve(
            "SP_KEY_HAS_MAP_FIND_FEATURE_" + address,
            false
        )

    /**
     * 保存是否拥有地图查找功能
     */
    suspend fun saveHasMapFindFeature(hasMapFindFeature: Boolean, address: String = getCurrDeviceMac()) =
        withContext(Dispatchers.IO) {
            // Uses the same key format as getHasMapFindFeature, so each headset keeps its own
            // flag. For example, address AA:BB gives key SP_KEY_HAS_MAP_FIND_FEATURE_AA:BB.
            dataStore.save(
                "SP_KEY_HAS_MAP_FIND_FEATURE_" + address,
                hasMapFindFeature
            )
        }

    companion object {
        /**
         * 百度隐私协议同意状态的存储键
         */
        const val SP_KEY_BAIDU_PRIVACY = "baidu_privacy_agreement"

    }
}
