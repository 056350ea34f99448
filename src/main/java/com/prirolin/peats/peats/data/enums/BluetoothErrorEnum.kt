/*
 * Names the kinds of Bluetooth failure, each given a message and a distinct power-of-two code from
 * 1 to 8.
 */
package com.prirolin.peats.peats.data.enums

enum class BluetoothErrorEnum(val msg: String, code: Int) {
    CONNECT_ERROR("连接中途错误", 1 shl 0), // 连接中途因异常断开连接
    CONNECT_FAILURE("", 1 shl 1), // 连接前错误
    NOT_TURNED_ON("", 1 shl 2), // 没有开启系统蓝牙功能
    SYSTEM_NOT_CONNECTED("", 1 shl 3), // 没有连接系统蓝牙
}
