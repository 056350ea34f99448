/*
 * Turns a Long into a colon-separated MAC string; main prints one conversion.
 */
package com.prirolin.peats.peats.data.repository

fun hexToMacAddress(hex: Long): String {
    val bytes = ByteArray(6)
    var value = hex
    // The lowest byte goes last, and bits above 48 are dropped.
    for (i in 5 downTo 0) {
        bytes[i] = value.toByte()
        value = value shr 8
    }
    return bytes.joinToString(":") { "%02X".format(it) }
}

fun main() {
    val s = hexToMacAddress(4290379786)
    println(s)
}
