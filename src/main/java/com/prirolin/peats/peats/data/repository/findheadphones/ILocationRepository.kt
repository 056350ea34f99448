package com.prirolin.peats.peats.data.repository.findheadphones

import kotlinx.coroutines.flow.Flow

/**
 * 位置信息仓库接口
 */
interface ILocationRepository {

    /**
     * 位置信息数据类
     * @param latitude 纬度，范围：-90.0 到 90.0
     * @param longitude 经度，范围：-180.0 到 180.0
     * @param description 位置描述，如"北京市朝阳区"
     * @param coordinateType 坐标系类型，如"BD09ll"（百度坐标系）
     * @param needRangeLimitation 是否需要范围限制检查
     */
    data class Location(
        val latitude: Double,
        val longitude: Double,
        val coordinateType: String,
        val description: String = "",
        val needRangeLimitation: Boolean = true,
    ) {
        /**
         * Joins latitude first, then longitude, with a comma and no space. For example, 39.9 and
         * 116.4 give "39.9,116.4". The coordinate type and description are left out.
         */
        val locationStr: String
            get() = "$latitude,$longitude"
    }

    /**
     * 初始化位置仓库
     * @return true初始化成功，false失败
     */
    fun initialize(): Boolean

    /**
     * 当前设备MAC地址
     */
    val classicAddress: String


    /**
     * 当前我的位置
     */
    val currentMyLocation: Flow<Location?>

    /**
     * 获取保存的最后位置
     */
    suspend fun getLastLocation(address: String = classicAddress): Flow<Location?>

    /**
     * 保存最后位置
     */
    suspend fun setLastLocation(location: Location, address: String = classicAddress)
}
