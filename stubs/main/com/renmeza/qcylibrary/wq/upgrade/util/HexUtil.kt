// Stand-in for the QCY SDK's upgrade utilities (com.renmeza.qcylibrary.wq.upgrade.util, not in the tree):
// hex text of frames for the upgrade's logs.
package com.renmeza.qcylibrary.wq.upgrade.util

object HexUtil {
    fun ByteArray.toHexString(): String = formatHex(false)
}

/** Upper-case hex, bytes apart by a space when [spaced]. */
fun ByteArray.formatHex(spaced: Boolean): String =
    joinToString(if (spaced) " " else "") { "%02X".format(it.toInt() and 0xFF) }

object LogFormatter {
    /** Breaks a long log text into lines of 64 characters. */
    fun format(text: String): String = text.chunked(64).joinToString("\n")
}
