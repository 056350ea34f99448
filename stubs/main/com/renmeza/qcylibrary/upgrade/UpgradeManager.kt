// Stand-in for the QCY SDK's upgrade context (com.renmeza.qcylibrary.upgrade, beyond the tree's files): holds
// the firmware, builds its frames with FirmwareCommand and keeps the current step.
package com.renmeza.qcylibrary.upgrade

import com.renmeza.qcylibrary.wq.upgrade.util.ByteUtil
import com.renmeza.qcylibrary.wq.upgrade.util.ChecksumUtil

/** What the steps report: a code (100012 packet info, 100016 step logs, 100000 done, 200000/-100001 errors) and data. */
interface UpgradeCallback {
    fun onError(code: Int, data: Any? = null)
}

class UpgradeManager(val fileBytes: ByteArray, encrypt: Boolean, var callback: UpgradeCallback?) {
    private val command = FirmwareCommand()
    private var offset = 0
    var upgradeStep: UpgradeState? = null

    init {
        UpgradeStatus.reset(encrypt)
    }

    /** Asks the device into upgrade mode. */
    val commandPacket: ByteArray get() = command.buildQueryRequest()

    /** Asks the device how the upgrade ended. */
    val statusPacket: ByteArray get() = command.buildUpgradeStatusRequest()

    /** CRC-16 of the firmware. */
    val crc = ByteUtil.bytesToInt(ChecksumUtil.calculateCrc(fileBytes, false), 0, false)

    /** The block size the device asked for, else 512. */
    private val blockSize get() = ByteUtil.bytesToInt(command.blockSize, 0, false).takeIf { it > 0 } ?: 512

    val packetCount get() = (fileBytes.size + blockSize - 1) / blockSize

    fun parseCommandResponse(response: ByteArray): Int? =
        command.parseQueryResponse(response).takeIf { it == FirmwareCommand.successResult }

    /** The status of a status reply, null if the frame is none. */
    fun parseStatusResponse(response: ByteArray): IntArray? =
        command.parseStatusResponse(response).takeIf { it != FirmwareCommand.errorResult }?.let { intArrayOf(it) }

    /** Starts the firmware over from its first block. */
    fun resetFileMapper() {
        offset = 0
        command.clearCache()
    }

    /** The next block's packets, in chunks or as one frame; empty once the firmware is sent. */
    fun getPacketList(chunked: Boolean): List<ByteArray> {
        if (offset >= fileBytes.size) return emptyList()
        val end = minOf(offset + blockSize, fileBytes.size)
        val packets = command.buildFirmwarePackets(fileBytes.copyOfRange(offset, end))
        offset = end
        return if (chunked) packets else listOf(ByteUtil.concatAll(*packets.toTypedArray()))
    }

    /** The next block's packets and the wait before sending them. */
    fun getPacketsWithTotal(chunked: Boolean) = getPacketList(chunked) to PACKET_DELAY

    /** The next block as one frame (null once the firmware is sent) and the wait before sending it. */
    fun getPacketWithDelay(): Pair<ByteArray?, Long> = getPacketList(false).firstOrNull() to PACKET_DELAY

    private companion object {
        const val PACKET_DELAY = 20L
    }
}
