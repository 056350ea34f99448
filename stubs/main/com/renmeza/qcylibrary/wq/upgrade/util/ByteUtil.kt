// Stand-in for the QCY SDK's upgrade utilities (com.renmeza.qcylibrary.wq.upgrade.util, not in the tree):
// byte conversions and the CRC of upgrade frames. `littleEndian = false` means big-endian throughout.
package com.renmeza.qcylibrary.wq.upgrade.util

object ByteUtil {
    /** Unsigned value of up to four bytes from [offset]. */
    fun bytesToInt(bytes: ByteArray, offset: Int, littleEndian: Boolean): Int {
        val part = bytes.copyOfRange(offset, minOf(offset + 4, bytes.size))
        return (if (littleEndian) part.reversedArray() else part).fold(0) { acc, b -> (acc shl 8) or (b.toInt() and 0xFF) }
    }

    /** Bytes as a dotted version, e.g. {1, 2} -> "1.2". */
    fun bytesToVersion(bytes: ByteArray, littleEndian: Boolean): String =
        (if (littleEndian) bytes.reversedArray() else bytes).joinToString(".") { (it.toInt() and 0xFF).toString() }

    fun concatAll(vararg parts: ByteArray): ByteArray = parts.fold(ByteArray(0)) { acc, part -> acc + part }

    /** A 2-byte length field. */
    fun intToByteArray(value: Short, littleEndian: Boolean): ByteArray = toBytes(value.toInt(), littleEndian)

    /** An unsigned value in a 2-byte field. */
    fun unIntToByteArray(value: Int, littleEndian: Boolean): ByteArray = toBytes(value, littleEndian)

    fun subBytes(bytes: ByteArray, offset: Int, length: Int): ByteArray = bytes.copyOfRange(offset, offset + length)

    private fun toBytes(value: Int, littleEndian: Boolean): ByteArray {
        val bytes = byteArrayOf((value shr 8).toByte(), value.toByte())
        return if (littleEndian) bytes.reversedArray() else bytes
    }
}

object ChecksumUtil {
    /** CRC-16/CCITT-FALSE (polynomial 0x1021, start 0xFFFF) as two bytes. */
    fun calculateCrc(data: ByteArray, littleEndian: Boolean): ByteArray {
        var crc = 0xFFFF
        for (b in data) {
            crc = crc xor ((b.toInt() and 0xFF) shl 8)
            repeat(8) { crc = if (crc and 0x8000 != 0) (crc shl 1) xor 0x1021 else crc shl 1 }
        }
        return ByteUtil.unIntToByteArray(crc and 0xFFFF, littleEndian)
    }
}
