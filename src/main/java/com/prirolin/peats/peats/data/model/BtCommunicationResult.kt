/*
 * Models the outcome of sending one Bluetooth command: plain success, a read or write error with
 * its code, or the bytes that were read.
 */
package com.prirolin.peats.peats.data.model

/**
 *@Description 单指令发送蓝牙通信数据的结果
 */
sealed class BtCommunicationResult {
    object Success: BtCommunicationResult() // 通信成功
    data class ReadError(val errorCode: Int): BtCommunicationResult() // 读通信错误
    data class WriteError(val errorCode: Int): BtCommunicationResult() // 写通信错误
    data class ReadSuccess(val byteArray: ByteArray): BtCommunicationResult() { // 读取到结果
        /**
         * Compares the arrays by content, because a data class would otherwise compare them by
         * reference; hashCode is made to match.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ReadSuccess) return false
            return byteArray.contentEquals(other.byteArray)
        }

        override fun hashCode(): Int {
            return byteArray.contentHashCode()
        }
    }
}
