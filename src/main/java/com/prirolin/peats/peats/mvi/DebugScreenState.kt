/*
 * Holds one immutable snapshot of the debug screen's UI, and EMPTY supplies its starting values.
 */
package com.prirolin.peats.peats.mvi

import com.prirolin.peats.base.mvi.UiState
import com.prirolin.peats.peats.data.enums.FunctionEnum

data class DebugScreenState(
    val title: String, // 顶部标题
    val functions: List<FunctionEnum>, // 功能列表
    val commonSendCommandHex: String, // Debug 发送命令
    val commonSendPayLoadHex: String?, // Debug 发送负载
    val commonReceiveData: List<String>, // 接收到的数据
) : UiState {
    companion object {
        /**
         * The initial state lists every FunctionEnum entry, sends "00" as both command and
         * payload, and starts with no received data, even though the payload type allows null.
         */
        val EMPTY = DebugScreenState(
            title = "Debug 模式",
            functions = FunctionEnum.entries.toList(),
            commonSendCommandHex = "00",
            commonSendPayLoadHex = "00",
            commonReceiveData = listOf(),
        )
    }
}
