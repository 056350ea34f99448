/*
 * Implements IBaiduKeyConfig by handing the companion's map key to Baidu's static
 * LocationClient.setKey. It keeps no state and can be injected with no arguments.
 */
package com.prirolin.peats.peats.data.repository.findheadphones.china

import com.baidu.location.LocationClient
import com.prirolin.peats.peats.data.repository.findheadphones.IBaiduKeyConfig
import javax.inject.Inject

/**
 * 国内版百度地图密钥配置
 */
class ChinaBaiduKeyConfig @Inject constructor() : IBaiduKeyConfig {
    override fun configBaiduMapKey() {
        LocationClient.setKey(BAIDU_MAP_KEY)
    }

    private companion object {
        /**
         * Placeholder: no real Baidu key is kept in these sources; a release build puts its own here.
         */
        const val BAIDU_MAP_KEY = ""
    }
}
