package com.prirolin.peats.common.constant

/******************
 * 应用路由传参 Key 常量
 *
 */

object RouteKey {
    /**
     * Generic key for a single argument. The other keys use their own constant name as their
     * value, which keeps them distinct.
     */
    const val ROUTE_KEY_DEFAULT = "value"

    /**
     * 耳机蓝牙物理地址
     */
    const val ROUTE_KEY_MAC = "ROUTE_KEY_MAC"

    /**
     * EQ 均衡id
     */
    const val ROUTE_KEY_EQ_ID = "ROUTE_KEY_EQ_ID"

    /**
     * EQ 均衡名称
     */
    const val ROUTE_KEY_EQ_NAME = "ROUTE_KEY_EQ_NAME"

    /**
     * EQ 均衡Q值
     */
    const val ROUTE_KEY_EQ_Q_JSON = "ROUTE_KEY_EQ_Q_JSON"

    /**
     * EQ 均衡频率
     */
    const val ROUTE_KEY_EQ_FREQ_JSON = "ROUTE_KEY_EQ_FREQ_JSON"

    /**
     * EQ 均衡增益
     */
    const val ROUTE_KEY_EQ_GAIN_JSON = "ROUTE_KEY_EQ_GAIN_JSON"
}
