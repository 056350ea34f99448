package com.prirolin.peats.peats.data.repository.findheadphones

/**
 * 地图仓库接口
 * 负责SDK初始化和隐私协议管理
 */
interface IMapRepository {
    /**
     * 初始化百度地图SDK
     * 需要在使用任何百度地图功能之前调用
     */
    fun initMap(): Boolean

    /**
     * 保存百度隐私协议同意状态
     */
    fun saveAgreeMapPrivacy(agree: Boolean)

    /**
     * 检查百度隐私协议同意状态
     */
    fun checkAgreeMapPrivacy(): Boolean
}
