@file:JvmName("DeviceInfoFactoryKt")

package com.prirolin.peats.peats.di.factory

/**
 * 强制使用 Ble 通道连接设备
 */
const val USE_BLE = false
