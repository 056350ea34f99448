/*
 * Holds one packet split into its seven header and payload fields as raw byte arrays, all empty by
 * default and mutable so they can be filled in place. Because arrays compare by reference, equals
 * and hashCode are overridden to compare contents field by field, so packets with the same bytes
 * match in sets and maps. Changing a field after a packet is stored in a hash-based collection
 * changes its hash.
 */
package com.prirolin.peats.peats.data.model

/**
 *  packet format
 *   |  SOF  | Version | Flags  | Len  | Vendor ID |  Command  |   Payload  |
 *
 */
data class PeatsPacket (
    var sof : ByteArray = ByteArray(0),
    var version: ByteArray = ByteArray(0),
    var flags: ByteArray = ByteArray(0),
    var length: ByteArray = ByteArray(0),
    var vendorId: ByteArray = ByteArray(0),
    var command: ByteArray = ByteArray(0),
    var payload: ByteArray = ByteArray(0)
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Rejects null and any other type before the cast below.
        if (javaClass != other?.javaClass) return false

        other as PeatsPacket

        // Compares bytes, not references, so two packets with all fields left empty are equal.
        if (!sof.contentEquals(other.sof)) return false
        if (!version.contentEquals(other.version)) return false
        if (!flags.contentEquals(other.flags)) return false
        if (!length.contentEquals(other.length)) return false
        if (!vendorId.contentEquals(other.vendorId)) return false
        if (!command.contentEquals(other.command)) return false
        if (!payload.contentEquals(other.payload)) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds each field's content hash with the factor 31, in the same field order as equals,
        // so equal packets always hash equally. Int overflow simply wraps.
        var result = sof.contentHashCode()
        result = 31 * result + version.contentHashCode()
        result = 31 * result + flags.contentHashCode()
        result = 31 * result + length.contentHashCode()
        result = 31 * result + vendorId.contentHashCode()
        result = 31 * result + command.contentHashCode()
        result = 31 * result + payload.contentHashCode()
        return result
    }
}
