/*
 * Converts between byte arrays and uppercase hex text, with a small main that prints sample
 * conversions.
 */
package com.prirolin.peats.peats.ktx

import com.prirolin.peats.peats.util.log
import java.util.Locale

/**
 * 字节数组转换成 16 进制的 text
 */
fun ByteArray.toHex(needFormat: Boolean = false): String {
    return if (needFormat) {
        // Each byte gives two digits, and negative bytes print as their unsigned value, so
        // byteArrayOf(1, -14) gives "(size=2) 0x01 F2".
        joinToString(" ", prefix = "(size=${this.size}) 0x") { "%02x".format(it).uppercase() }
    } else {
        joinToString("") { "%02x".format(it).uppercase() }
    }
}

/**
 * 字节数组转换成 16 进制的 text
 */
fun ByteArray.toAddressHex(): String {
    return joinToString(":") { "%02x".format(it).uppercase() }
}

fun String?.hexStringToByteArray(): ByteArray {
    if (!this.isNullOrEmpty()) {
        // Spaces and every "0x" are removed first, so "0x0A 0xFF" becomes "0aff".
        val hex = replace(" ", "")
            .lowercase(Locale.getDefault())
            .replace("0x", "")
        val hexLength = hex.length
        // An odd digit count is logged and yields an empty array, as does null or empty input.
        if (hexLength % 2 != 0) {
            Throwable("数组长度有误：，hexLength=$hexLength").apply {
                log(this)
            }
            return byteArrayOf()
        }
        val data = ByteArray(hexLength / 2)
        var i = 0
        while (i < hexLength) {
            // The high digit is shifted four bits and joined with the low digit, so "f0" gives
            // 0xF0, stored as the byte -16.
            val digit = (Character.digit(hex[i], 16) shl 4) or
                    Character.digit(hex[i + 1], 16)
            data[i / 2] = digit.toByte()
            i += 2
        }
        return data
    }
    return byteArrayOf()
}

fun main() {
    val bytes = byteArrayOf(1, 2, 3, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, -14)
    println("bytes = ${bytes.toMutableList()}")
    println("hex = ${bytes.toHex()}")
    println("hex = ${bytes.toHex(true)}")
    println("-------")
    val hex = "fff0d12321"
    println("hex = $hex")
    println("hex->bytes = ${hex.hexStringToByteArray().toList()}")
}
