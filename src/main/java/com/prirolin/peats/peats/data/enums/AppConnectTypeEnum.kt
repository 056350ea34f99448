/*
 * Lists the ways the app can connect to a device, with NONE when no way is set.
 */
package com.prirolin.peats.peats.data.enums

// 连接类型
enum class AppConnectTypeEnum {
    SPP,
    BLE,
    QCY_SDK_BLE,
    QUALCOMM_SDK_GAIA, // 高通设备连接SDK，使用GAIA协议
    OTA,
    NONE //未定义
}
