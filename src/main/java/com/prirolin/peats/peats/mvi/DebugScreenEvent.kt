/*
 * Defines the events the debug screen sends into its MVI layer: a new function list, a full state
 * reset, edits to the command, payload and receive hex text, and records of bytes sent or received
 * for a function. Because the class is sealed, a `when` over these events can cover every case
 * without an else branch. The two byte-carrying events override equality so that events holding
 * the same bytes compare equal.
 */
package com.prirolin.peats.peats.mvi

import com.prirolin.peats.base.mvi.UiEvent
import com.prirolin.peats.peats.data.enums.FunctionEnum
import com.prirolin.peats.peats.data.enums.FunctionStyleEnum

sealed class DebugScreenEvent : UiEvent {
    /**
     * [FunctionEnum] 列表发生变化
     * @param list List
     */
    data class OnFunctionListChange(val list: List<FunctionEnum>) : DebugScreenEvent()

    /**
     * 重置 UI 状态
     * @param state DebugScreenState
     */
    data class OnResetState(val state: DebugScreenState) : DebugScreenEvent()

    /**
     * These three events carry hex text as plain strings; nothing here checks the format.
     */
    data class ChangeCommandHex(val command: String) : DebugScreenEvent()
    data class ChangePayloadHex(val payload: String) : DebugScreenEvent()
    data class ChangeCommonReceiveData(val hex: String) : DebugScreenEvent()

    /**
     * [FunctionEnum] 发送了数据
     * @param feature FunctionEnum
     * @param data ByteArray
     * @property feature FunctionEnum
     * @property data ByteArray
     */
    data class ChangeSendData(
        val feature: FunctionEnum,
        val data: ByteArray,
    ) : DebugScreenEvent() {

        /**
         * A data class compares a ByteArray by reference by default, so this compares contents
         * instead: two events with the same feature and bytes [0x01, 0x02] are equal even when the
         * arrays are distinct.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || this::class != other::class) return false
            other as ChangeSendData
            if (feature != other.feature) return false
            return data.contentEquals(other.data)
        }

        /**
         * Matches equals: equal feature and equal byte contents give the same hash, which keeps
         * hash-based collections consistent.
         */
        override fun hashCode(): Int {
            var hash = feature.hashCode()
            hash = 31 * hash + data.contentHashCode()
            return hash
        }
    }

    /**
     * [FunctionStyleEnum] 接收到新的数据
     * @param feature FunctionStyleEnum
     * @param data ByteArray
     * @property feature FunctionStyleEnum
     * @property data ByteArray
     */
    data class ChangeReceiveData(
        val feature: FunctionStyleEnum,
        val data: ByteArray
    ) : DebugScreenEvent() {

        /**
         * Compares by content, like ChangeSendData, but the feature is a FunctionStyleEnum.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || this::class != other::class) return false
            other as ChangeReceiveData
            if (feature != other.feature) return false
            return data.contentEquals(other.data)
        }

        override fun hashCode(): Int {
            var hash = feature.hashCode()
            hash = 31 * hash + data.contentHashCode()
            return hash
        }
    }
}
