/*
 * Enumerates the supported Bluetooth chip vendor programs, each constructed with a Chinese label.
 */
package com.prirolin.peats.peats.data.enums

/**
 *@Description 所支持的各家蓝牙行业程序
 */
enum class ProgramEnum(name: String) {
    QUALCOMM("高通"),
    WUQI("物骐"),
    HUILIAN("慧联"),
    JULI("炬力"),
    JIELI("杰理"),
    FOTA("中科蓝讯")
}
