package com.prirolin.peats.peats.data.repository.findheadphones

/**
 * Baidu密钥配置接口
 * 负责配置百度地图服务所需的密钥信息
 */
interface IBaiduKeyConfig {
    /**
     * 配置百度地图密钥
     */
    fun configBaiduMapKey()
}
