/*
 * Builds the byte commands of a firmware-upgrade exchange with a device and parses the device's
 * replies into fields of FirmwareCommand. Each builder takes the next sequence number from
 * nextOpCodeSn, writes it into the frame and records the frame under that number in the
 * companion's sentCommands map; firmware data also records its chunks in pendingPackets. Each
 * parser reads the sequence number echoed at response offset 5 and drops those entries. It stores
 * what it decoded for later builders, such as blockSize for buildUpdateFlagRequest and header for
 * buildFirmwarePackets. The maps are shared by all instances, while the sequence counter belongs
 * to one instance.
 */
package com.renmeza.qcylibrary.upgrade

import android.util.Log
import com.renmeza.qcylibrary.wq.upgrade.util.ByteUtil
import com.renmeza.qcylibrary.wq.upgrade.util.ChecksumUtil
import com.renmeza.qcylibrary.wq.upgrade.util.HexUtil.toHexString
import java.util.concurrent.ConcurrentHashMap

/**
 * 固件升级协议：构造发送给设备的命令，并解析设备的应答。
 * 每条命令按序号 opCodeSn 记录在 companion object 中，收到对应应答后移除。
 */
class FirmwareCommand {
    /**
     * Filled in place by parseQueryResponse from reply bytes 6..9, so the array object stays the
     * same and only its contents change.
     */
    var deviceId: ByteArray = byteArrayOf(0x00, 0x00, 0x00, 0x00)
    var pageSn: Byte? = null
    var header: ByteArray? = null
    var extraBytes: ByteArray? = null
    var transferMode: Byte? = null
    var mode: Byte? = null
    /**
     * Overwritten in place from query reply bytes 10..11; buildUpdateFlagRequest decodes it and
     * adds one.
     */
    var blockSize: ByteArray = byteArrayOf(0x00, 0x00) // 2 字节
    var protocolType: Byte? = null
    /**
     * Per-instance counter; builders pre-increment it through nextOpCodeSn and use the new value
     * both in the frame and as the map key. As a Byte it wraps from 127 to -128, so keys repeat
     * after 256 commands.
     */
    private var opCodeSn: Byte = 0
    var payloadLength: Int? = null
    var status: Byte? = null
    var channel: Byte? = null
    var replyCode: Byte? = null
    var resultStatus: Byte? = null
    /**
     * Used by buildFirmwarePackets whenever header is null; parseUpgradeModeResponse copies reply
     * bytes 7..10 into this array, and parseModeResponse swaps in a fresh zero array.
     */
    var defaultHeader: ByteArray = byteArrayOf(0x00, 0x00, 0x00, 0x00)

    /**
     * Set to 0 by most builders and to 1 by buildFirmwarePackets or parseResult4Response;
     * wrapDataIfDual reads it together with dualFlag.
     */
    var commandType: Int? = 0
    var flag3:Boolean?= null
    var leftFlag:Boolean?= null
    var dualFlag:Boolean?= null
    var firmwareVersion: String?= null
    var hardwareVersion: String ?= null
    /**
     * Filled by type-0 info chunks with one or two decimal strings.
     */
    var resultStrings: Array<String?> = arrayOfNulls<String?>(2)
    var batteryLevels: Array<Int?> = arrayOfNulls<Int?>(2) // 对应双耳电量
    val tag = "while"
    companion object {
        /**
         * Keyed by sequence number; holds the chunks of a firmware or chunked transfer until the
         * reply carrying that number removes them.
         */
        val pendingPackets = ConcurrentHashMap<Byte, List<ByteArray>>()
        /**
         * Shared by every instance; maps a sequence number to the full frame built for it, and is
         * emptied by the reply handlers or by clearCache.
         */
        private val sentCommands = ConcurrentHashMap<Byte, ByteArray>()
        val sentTimes = ConcurrentHashMap<Byte, Long>() // 记录每个 opSn 发送的系统时间

        /**
         * 0x012C is 300, so the two results are 300 and -300; parsers that return a raw reply byte
         * give values from -128 to 127, which never equal either.
         */
        const val successResult = 0x012C
        const val errorResult = -300

        /**
         * 收到应答后移除该序号对应的已发送命令与待发送分包
         */
        fun handleReceiveOpCode(opcodeSn: Byte) {
            // Removes unconditionally; an unknown number leaves both maps unchanged.
            sentCommands.remove(opcodeSn)
            pendingPackets.remove(opcodeSn)
        }
    }
 

    /**
     * Builds the query command: 0xC0 0xE4 0x00 0x01 + SN.
     */
    fun buildQueryRequest(): ByteArray {
        commandType = 0
        // nextOpCodeSn runs while the array is built, so the key on the next line is the number
        // just written into the frame; e.g. after a reset the first query is C0 E4 00 01 01,
        // stored under 1.
        val startCommand = byteArrayOf(0xC0.toByte(), 0xE4.toByte(), 0x00, 0x01, nextOpCodeSn())
        sentCommands[opCodeSn] = startCommand
        Log.e(tag,"${this.toString()}${opCodeSn.toInt()}")
        return startCommand
    }


    /**
     * Builds the end command: 0xC0 0xE7 0x01 + SN.
     */
    fun buildEndRequest(): ByteArray {
        // Unlike the other builders, this one leaves commandType as it was.
        val ota = byteArrayOf(0xC0.toByte(), 0xE7.toByte(), 0x01, nextOpCodeSn())
        sentCommands[opCodeSn] = ota
        Log.e(tag,"${this.toString()}${opCodeSn.toInt()}")
        return ota
    }


    /**
     * Parses the 12-byte query response: device id (4 bytes) and block size (2 bytes).
     */
    fun parseQueryResponse(response: ByteArray): Int {
        // Only the branch below consumes the reply: it drops the command for the echoed number and
        // copies the device id and block size; otherwise nothing is stored.
        if (response.copyOfRange(0, 4)
                .contentEquals(ByteArray(0)) &&
            response.size == 12
        ) {
            val opcodeSn = response.copyOfRange(
                5,
                6
            )[0]// 此为序即0x00 就是 response[5]
            handleReceiveOpCode(opcodeSn)
            System.arraycopy(response, 6, deviceId, 0, 4)
            System.arraycopy(response,10,blockSize,0,2)
            return successResult
        } else {
            return errorResult
        }
    }

    /**
     * Builds 0xC0 0x03 0x00 0x02 + SN followed by the reset bytes.
     */
    fun buildPacketRequest(reset:ByteArray = byteArrayOf(0x00)): ByteArray {
        commandType = 0
        // The reset bytes follow the sequence number; with the default argument the frame is C0 03
        // 00 02 SN 00.
        val pageCommand= ByteUtil.concatAll(byteArrayOf(0xC0.toByte(), 0x03, 0x00, 0x02, nextOpCodeSn()), reset)
        sentCommands[opCodeSn] = pageCommand
        Log.e(tag,"${this.toString()}${opCodeSn.toInt()}")
        return pageCommand
    }

    /**
     * Parses a 7-byte response and stores its result byte in pageSn.
     */
    fun parsePageResponse(response: ByteArray): Int {
        commandType = 0
        if (response.copyOfRange(0, 4)
                .contentEquals(ByteArray(0)) &&
            response.size == 7
        ) {
            val opcodeSn = response.copyOfRange(
                5,
                6
            )[0]// 此为序即0x00 就是 response[5]
            handleReceiveOpCode(opcodeSn)
            val tempReusltCode = ByteArray(1)
            System.arraycopy(response, 6, tempReusltCode, 0, 1)
            pageSn = tempReusltCode[0]
            return successResult
        } else {
            return errorResult
        }
      
    }



    /**
     * Builds the start command: 0xC0 0xE7 0x00 0x01 + SN.
     */
    fun buildStartRequest(): ByteArray {
        commandType = 0
        val start = ByteUtil.concatAll(byteArrayOf(0xC0.toByte(), 0xE7.toByte(), 0x00, 0x01, nextOpCodeSn()))
        sentCommands[opCodeSn] = start
        Log.e(tag,"${this.toString()}${opCodeSn.toInt()}")
        return start
    }

    /**
     * Returns the result byte of a 7-byte response, or -1 when the frame does not match.
     */
    fun parseResultByte(response: ByteArray): Int {
        if (response.copyOfRange(0, 4)
                .contentEquals(ByteArray(0)) &&
            response.size == 7
        ) {
            val opcodeSn = response.copyOfRange(
                5,
                6
            )[0]// 此为序即0x00 就是 response[5]
            // Uses handleResponseSn, which removes entries only when the number is known and logs
            // otherwise.
            handleResponseSn(opcodeSn)
            val tempReusltCode = ByteArray(1)
            System.arraycopy(response, 6, tempReusltCode, 0, 1)
            // The result byte is signed, so 0xFF comes back as -1, the same value as the mismatch
            // branch below.
            return tempReusltCode[0].toInt()
        } else {
            return -1 // 立即返回，不再继续后续处理
        }
    }

    /**
     * Removes the sent command and the pending packets of the answered sequence number.
     */
    private fun handleResponseSn(opcodeSn:Byte) {
        // The containsKey check and the removals are separate steps on the concurrent maps.
        if (sentCommands.containsKey(opcodeSn)) {
            sentCommands.remove(opcodeSn)
            pendingPackets.remove(opcodeSn)
        } else {
            Log.e(tag," handleReciveOpCodeSn ${opcodeSn.toInt()}  -- $sentCommands")
            Log.e(tag,"接收不正确数据 ")

        }
    }

    /**
     * Returns the status byte at offset 4 of a 6-byte response.
     */
    fun parseStatusResponse(response: ByteArray): Int {
        if (response.copyOfRange(0, 4)
                .contentEquals(ByteArray(0)) &&
            response.size == 6
        ) {
            val opcodeSn = response.copyOfRange(
                5,
                6
            )[0]// 此为序即0x00 就是 response[5]
            handleReceiveOpCode(opcodeSn)
            val tempReusltCode = ByteArray(1)
            // The status is read from offset 4, while the sequence number comes from offset 5, the
            // last byte of the 6-byte reply.
            System.arraycopy(response, 4, tempReusltCode, 0, 1)
            return tempReusltCode[0].toInt()
        } else {
           return errorResult
        }

    }

    /**
     * Builds the 0xC0 0xE5 firmware packet (length, SN, header, data, CRC, 0x33)
     * and splits it into chunks of at most 550 bytes.
     */
    fun buildFirmwarePackets(update:ByteArray): List<ByteArray>{
        // The CRC covers only the update bytes, not the header or the length field.
        val tempCrc = ByteUtil.concatAll(update)
        // 计算 CRC
        val crc = ChecksumUtil.calculateCrc(tempCrc, false)
        commandType = 1
        val tempHeader = header ?: defaultHeader
        // This local shadows the payloadLength property; it counts header plus data plus 5, e.g.
        // the default 4-byte header and 100 data bytes give 109.
        val payloadLength = (tempHeader.size + update.size + 5).toShort()
        val opNum = ByteUtil.intToByteArray(payloadLength, false)
        // 构造固件包结构： prefix(C0 E5) + 包长度(2字节) + opcodeSn + header + update + crc + suffix(0x33)
        val structure = arrayOf(
            byteArrayOf(0xC0.toByte(), 0xE5.toByte()),
            opNum,
            byteArrayOf(nextOpCodeSn()),
            tempHeader,
            update,
            crc,
            byteArrayOf(0x33.toByte())
        )
        var packet = ByteUtil.concatAll(byteArrayOf(), *structure)
        val chunkedPackets = mutableListOf<ByteArray>()
        // 如果包长度超过 550 字节则拆分
        if (packet.size > 550) {
            Log.e(tag, "${packet.size} = ${update.toHexString()}")
            var offset = 0
            // Example: a 1200-byte packet yields chunks of 550, 550 and 100 bytes at offsets 0,
            // 550 and 1100; a packet of exactly 550 bytes stays whole.
            while (offset < packet.size) {
                val remaining = packet.size - offset
                val chunkSize = if (remaining > 550) 550 else remaining
                val chunk = ByteUtil.subBytes(packet, offset, chunkSize)
                chunkedPackets.add(chunk)
                offset += 550
            }
        } else {
            chunkedPackets.add(packet)
        }
        // Both entries use the number written in the frame, so one reply clears the whole packet
        // and its chunks together.
        sentCommands[opCodeSn] = packet
        pendingPackets[opCodeSn] = chunkedPackets
        //opcode是序号，所有key使用该byte
        Log.e(tag,"${this.toString()}${opCodeSn.toInt()}")
        return chunkedPackets
    }

    /**
     * Resets the command sequence number.
     */
    fun resetOpCodeSn() {
        opCodeSn = 0x00
    }

    /**
     * 重置序号并清空所有已发送命令与待发送分包
     */
    fun clearCache(){
        // Resets only this instance's counter but empties the maps for all instances.
        resetOpCodeSn()
        sentCommands.clear()
        pendingPackets.clear()
    }

    /**
     * Transfer mode 命令 (0xC0 0xE1)
     */
    fun buildTransferModeRequest(): ByteArray {
        commandType = 0
        val transferModeCommand = byteArrayOf(0xC0.toByte(), 0xE1.toByte(), 0x00, 0x01, nextOpCodeSn())
        sentCommands[opCodeSn] = transferModeCommand
        Log.e(tag,"${this.toString()}${opCodeSn.toInt()}")
        return transferModeCommand
    }

    fun parseTransferModeResponse(response: ByteArray): Int {
        if (response.copyOfRange(0, 4)
                .contentEquals(ByteArray(0)) &&
            response.size == 6
        ) {
            val opcodeSn = response.copyOfRange(
                5,
                6
            )[0]// 此为序即0x00 就是 response[5]
            handleReceiveOpCode(opcodeSn)
            val tempReusltCode = ByteArray(1)
            System.arraycopy(response, 4, tempReusltCode, 0, 1)
            // Transfer mode is taken from offset 4, not offset 6 as in the 7-byte replies.
            transferMode =  tempReusltCode[0]
            return successResult
        } else {
            return errorResult
        }
    }

    fun parseModeResponse(response: ByteArray): Int {
        if (response.copyOfRange(0, 4)
                .contentEquals(ByteArray(0)) &&
            response.size == 7
        ) {
            val opcodeSn = response.copyOfRange(
                5,
                6
            )[0]// 此为序即0x00 就是 response[5]
            handleReceiveOpCode(opcodeSn)
            val tempReusltCode = ByteArray(1)
            System.arraycopy(response, 6, tempReusltCode, 0, 1)
            mode =  tempReusltCode[0]
            // A mode reply discards any header learned from earlier replies, so the next firmware
            // packet is built with a zero 4-byte header.
            defaultHeader = byteArrayOf(0x00,0x00,0x00,0x00)
            header = null
            return successResult
        } else {
            return errorResult
        }
    }

    /**
     *Verify关联
     */
    fun buildVerifyRequest(): ByteArray {
        commandType = 0
        val verifyCommand = byteArrayOf(0xC0.toByte(), 0xE3.toByte(), 0x00, 0x01, nextOpCodeSn())
        sentCommands[opCodeSn] = verifyCommand
        Log.e(tag,"${this.toString()}${opCodeSn.toInt()}")
        return verifyCommand
    }

    fun parseVerifyResponse(response: ByteArray): Int {
        if (response.copyOfRange(0, 4)
                .contentEquals(ByteArray(0)) &&
            response.size == 7
        ) {
            val opcodeSn = response.copyOfRange(
                5,
                6
            )[0]// 此为序即0x00 就是 response[5]
            handleReceiveOpCode(opcodeSn)
            val tempReusltCode = ByteArray(1)
            System.arraycopy(response, 6, tempReusltCode, 0, 1)
            replyCode =  tempReusltCode[0]
            // replyCode keeps the raw byte even when errorResult is returned.
            if (replyCode == 0x00.toByte()){
                return successResult
            } else {
                return errorResult
            }
        } else {
            return errorResult
        }
    }

    /**
     *update关联
     */
    fun buildUpdateFlagRequest(updateFileFlagInfo:ByteArray): ByteArray {
        commandType = 0
        // The frame is block size plus one, then the sequence number, then the info bytes, with no
        // C0 prefix; e.g. if blockSize decodes to 512 the prefix encodes 513.
        val updateFlagCommand =  ByteUtil.concatAll(byteArrayOf(), ByteUtil.unIntToByteArray(ByteUtil.bytesToInt(blockSize, 0, false)+1, false), byteArrayOf(nextOpCodeSn()) , updateFileFlagInfo)
        sentCommands[opCodeSn] = updateFlagCommand
        Log.e(tag,"${this.toString()}${opCodeSn.toInt()}")
        return updateFlagCommand
    }
    /**
     * 为每段数据加上长度前缀并生成分包
     */
    fun buildChunkedPackets(updateDataLists: List<ByteArray> ): List<ByteArray> {
        val chunkedPackets = mutableListOf<ByteArray>()
        for (updateData in updateDataLists) {
            // The length counts the data plus the one sequence byte placed before it, so a 20-byte
            // piece gets 21.
            val lengthByteArray = ByteUtil.unIntToByteArray(updateData.size+1, false)
            // Each piece gets its own sequence number and its own sentCommands entry.
            chunkedPackets.add(buildLengthPrefixedPacket(lengthByteArray,updateData))
        }
        // Stored after the loop, so the list is keyed by the last piece's number; an empty input
        // stores an empty list under the current number without advancing it.
        pendingPackets[opCodeSn] = chunkedPackets
        return chunkedPackets
    }
    /**
     * Builds length + SN + data.
     */
    fun buildLengthPrefixedPacket(lengthByteArray:ByteArray,updateData:ByteArray): ByteArray {
        commandType = 0
        val lengthPrefixedPacketCommand =  ByteUtil.concatAll(byteArrayOf(), lengthByteArray, byteArrayOf(nextOpCodeSn()) , updateData)
        sentCommands[opCodeSn] = lengthPrefixedPacketCommand
        Log.e(tag,"${this.toString()}${opCodeSn.toInt()}")
        return lengthPrefixedPacketCommand
    }

    /**
     * Returns successResult when the result byte is 0, otherwise the result byte itself.
     */
    fun parseCheckVerifyResponse(response: ByteArray): Int {
        if (response.copyOfRange(0, 4)
                .contentEquals(ByteArray(0)) &&
            response.size == 7
        ) {
            val opcodeSn = response.copyOfRange(
                5,
                6
            )[0]// 此为序即0x00 就是 response[5]
            handleReceiveOpCode(opcodeSn)
            val tempReusltCode = ByteArray(1)
            System.arraycopy(response, 6, tempReusltCode, 0, 1)
            val result = tempReusltCode[0].toInt()
            // A zero byte maps to 300; any other byte is returned as is, in the range -128..127.
            return if (result == 0) successResult else result
        } else {
            return errorResult
        }
    }

    /**
     * Returns the payload between the 3-byte prefix and the 1-byte suffix.
     */
    fun stripFrame(response: ByteArray): ByteArray{
        // Needs at least 3 bytes, or copyOfRange throws; on a match it drops the first three bytes
        // and the last one, otherwise it returns a new 4-byte zero array.
        return if (response.copyOfRange(0,3)
                .contentEquals(ByteArray(0)) && response.copyOfRange(response.size-1,response.size)
                .contentEquals(ByteArray(0)) ) {
            response.copyOfRange(3, response.size-1)
        } else {
            byteArrayOf(0x00,0x00,0x00,0x00)
        }
    }

    /**
     * Same checks and same results as stripFrame.
     */
    fun stripThreeByteFrame(response: ByteArray): ByteArray{
        return if (response.copyOfRange(0,3)
                .contentEquals(ByteArray(0)) && response.copyOfRange(response.size-1,response.size)
                .contentEquals(ByteArray(0)) ) {
            response.copyOfRange(3, response.size-1)
        } else {
            byteArrayOf(0x00,0x00,0x00,0x00)
        }
    }

    fun buildEmptyRequest(): ByteArray {
        commandType = 0
        // Does not call nextOpCodeSn, so the empty frame is stored under the current number and
        // replaces the entry the last builder put there.
        val closeCommand = byteArrayOf()
        sentCommands[opCodeSn] = closeCommand
        Log.e(tag,"${this.toString()}${opCodeSn.toInt()}")
        return closeCommand
    }

    fun buildUpgradeModeRequest(): ByteArray {
        commandType = 0
        val upgradeCommand = byteArrayOf(0xC0.toByte(), 0xE6.toByte(), 0x00, 0x01, nextOpCodeSn())
        sentCommands[opCodeSn] = upgradeCommand
        Log.e(tag,"${this.toString()}${opCodeSn.toInt()}")
        return upgradeCommand
    }


    fun parseUpgradeModeResponse(response: ByteArray): Int {
        // Only the first three bytes are checked and the length is not, so the reply needs at
        // least 13 bytes for the copies below; the channel at offset 13 is read only when present.
        if (response.copyOfRange(0, 3)
                .contentEquals(ByteArray(0))
        ) {
            val opcodeSn = response.copyOfRange(
                5,
                6
            )[0]// 此为序即0x00 就是 response[5]
            handleReceiveOpCode(opcodeSn)
            val tempReusltCode = ByteArray(1)
            System.arraycopy(response, 6, tempReusltCode, 0, 1)
            // A result byte of 0x01 clears protocolType and returns errorResult before any header
            // is copied.
            if (tempReusltCode[0] ==  0x01.toByte()) {
                protocolType = null
                return errorResult
            }
            protocolType = tempReusltCode[0]
            // Written into the existing defaultHeader array, which buildFirmwarePackets uses while
            // header is null.
            System.arraycopy(response, 7, defaultHeader, 0, 4) // 4 字节的默认头部
            System.arraycopy(response, 11, crcBytes, 0, 2)   // 2 字节的 CRC 校验值
            channel = if (response.size >= 14) response.copyOfRange(13, 14)[0] else null
            return successResult
        } else {
            Log.e("","设备是否进入了升级模式响应命令校验不合格")
            return errorResult // 立即返回，不再继续后续处理
        }

    }
    // 2 字节的 CRC 校验值
    val crcBytes = byteArrayOf(0x00, 0x00)


    fun buildUpgradeStatusRequest(): ByteArray {
        commandType = 0
        val upgradeCommand = byteArrayOf(0xC0.toByte(), 0xE8.toByte(), 0x00, 0x01, nextOpCodeSn())
        sentCommands[opCodeSn] = upgradeCommand
        Log.e(tag, this.toString() + "" + opCodeSn.toInt())
        return upgradeCommand
    }


    // 2 字节
    var reserved: ByteArray? = null

    /**
     * Parses the status response: on status 0 and result 0 copies header, extraBytes and reserved.
     */
    fun parseResult4Response(response: ByteArray): Int {
        // commandType becomes 1 before any check, so it stays 1 even when the reply is rejected.
        commandType = 1
        // The size check covers only offset 4; the reads at offsets 5 and 6 need 7 bytes, and the
        // success path needs 15.
        if (
            response.copyOfRange(0, 2)
                .contentEquals(ByteArray(0)) &&
            response.size > 4
        ) {
            val tempStatusCode = ByteArray(1)
            System.arraycopy(response, 4, tempStatusCode, 0, 1)
            status = tempStatusCode[0]
            // A nonzero status returns successResult at once, without reading further or dropping
            // the sent command.
            if(status != null && status ==  0x0.toByte() ){
                val opcodeSn = response.copyOfRange(
                    5,
                    6
                )[0]// 此为序即0x00 就是 response[5]
                val tempReusltCode = ByteArray(1)
                System.arraycopy(response, 6, tempReusltCode, 0, 1)
                resultStatus = tempReusltCode[0]
                if(resultStatus != null && resultStatus ==  0x0.toByte() ) {
                    // Each array is allocated once and then overwritten in place by later
                    // successful replies.
                    if (header == null) header = ByteArray(4){0x00}   // 4 字节的默认头部
                    if (extraBytes == null) extraBytes = ByteArray(2){0x00} // 2 字节的 CRC 校验值
                    if (reserved == null) reserved = ByteArray(2){0x00}
                    System.arraycopy(response, 7, header!!, 0, 4) // 4 字节的默认头部
                    System.arraycopy(response, 11, extraBytes!!, 0, 2)   // 2 字节的 CRC 校验值
                    System.arraycopy(response, 13, reserved!!, 0, 2) // 2 字节
                    // The sequence entry is dropped only after the copies succeed; the failure
                    // branch below keeps it.
                    handleReceiveOpCode(opcodeSn)
                    return successResult
                } else {
                    header = null
                    extraBytes = null
                    reserved = null
                    return errorResult
                }
            } else {
                return successResult// 立即返回，不再继续后续处理
            }
        } else {
            return errorResult
        }

    }



    // 读取位置
    private var readerIndex = 0

    private fun readChunk(chunk: ByteArray): ByteArray {
        // The length byte is signed, so values of 0x80 and up become negative and copyOfRange
        // throws.
        val size = chunk.copyOfRange(readerIndex,readerIndex+1)[0].toInt()
        readerIndex += 1
        val temp = chunk.copyOfRange(readerIndex,readerIndex+size)
        readerIndex += size
        return temp
    }

    fun parseChunkedResponse(response: ByteArray): Int {
        // Bytes 2..3 give the body length; the body is the tempLen bytes starting at offset 4.
        val tempId = response.copyOfRange(2, 4)
        val tempLen = ByteUtil.bytesToInt(tempId, 0, false)
        val tempResponse = response.copyOfRange(4, tempLen+4)
            readerIndex = 0
        // Body byte 0 is the status, byte 1 the sequence number, and length-prefixed chunks
        // follow.
        val statusCode = tempResponse.copyOfRange(readerIndex,readerIndex+1)[0]
        // 若为未识别命令，等于返回错
          if (statusCode != 0x00.toByte()){
            return errorResult
        }
        //跳过状态
        readerIndex += 1
        val opcodeSn = tempResponse.copyOfRange(readerIndex,readerIndex+1)[0]
        handleReceiveOpCode(opcodeSn)
        readerIndex += 1
        // 解析块
        while (readerIndex < tempLen) {
            val chunk = readChunk(tempResponse)
            // A chunk of 0 or 1 byte stops the parse with errorResult; fields set by earlier
            // chunks keep their values.
            if (chunk.size>1) {
                parseInfoChunk(chunk)
            } else {
                return errorResult
            }

        }

        return successResult
    }

    private fun parseInfoChunk(chunk: ByteArray) {
        val chunkType = chunk.copyOfRange(0,1)[0] // 取 chunkType
        val chunkData = chunk.copyOfRange(1, chunk.size) // 剩余数据
        // Unknown chunk types fall through without effect.
        when (chunkType.toInt()) {
            0 -> {
                // Type 0 with 2 data bytes sets the first string and with 4 sets both; other sizes
                // leave them unchanged.
                if (chunk.size == 3) {
                    resultStrings[0] = ByteUtil.bytesToInt(chunk.copyOfRange(1, 3), 0, false).toString()

                }
                else if (chunk.size == 5) {

                    resultStrings[0] = ByteUtil.bytesToInt(chunk.copyOfRange(1, 3), 0, false).toString()
                    resultStrings[1] = ByteUtil.bytesToInt(chunk.copyOfRange(3, 5), 0, false).toString()

                }


            }

            1 -> {


                // Needs 4 data bytes: two for the firmware version and two for the hardware
                // version.
                this.firmwareVersion = ByteUtil.bytesToVersion(chunkData.copyOfRange(0, 2), false)
                this.hardwareVersion = ByteUtil.bytesToVersion(chunkData.copyOfRange(2, 4), false)

            }

            2 -> {
                // The bytes are signed, so levels above 127 come out negative.
                batteryLevels[0] = chunkData[0].toInt()
                batteryLevels[1] = chunkData[1].toInt()
                println("multiBattery ${batteryLevels.contentToString()}")
            }

            3 -> {


                    // For types 3, 4 and 5, only exactly 0x01 counts as true.
                    flag3 = chunkData[0] == 0x01.toByte()
                    println("$flag3")

            }

            4 -> {
                leftFlag = chunkData[0] == 0x01.toByte()
                println("isLeft $leftFlag")
            }

            5 -> {
                dualFlag = chunkData[0] == 0x01.toByte()
                println("isDual $dualFlag")
            }
        }
    }

    /**
     * Returns data unchanged for a dual-device firmware command, otherwise wraps it with concatAll.
     */
    fun wrapDataIfDual(data: ByteArray): ByteArray {
        // Data passes unchanged only when commandType is 1 and dualFlag is true; a null dualFlag
        // takes the else branch.
        return if ((commandType == 1 && dualFlag == true)) {
            data
        } else {
            ByteUtil.concatAll(byteArrayOf(),  data ,  byteArrayOf())
        }
    }

    fun prependHeaderByte(data: ByteArray): ByteArray {
        // Calls concatAll with empty arrays before and after the data; no extra byte is added
        // here.
        return ByteUtil.concatAll(
            byteArrayOf(),
            data,
            byteArrayOf()  )
    }

    private fun nextOpCodeSn(): Byte {
        // Pre-increment, so the first call after a reset returns 1.
        return ++opCodeSn
    }

    /**
     * Sets the sequence number back to zero.
     */
    private fun zeroOpCodeSn(): Byte {
        // Has the same effect as resetOpCodeSn, but also returns the new zero.
        opCodeSn = 0x00.toByte()
        return opCodeSn
    }


}
