/*
 * Shows received data as read-only text. The first entry in receiveDataList comes first, and the
 * remaining entries follow as history, separated by blank lines.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

private class HistoryTextField( private val receiveDataList: List<String>,): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TextField(
            value = buildString {
                val firstReceiveData: String? = receiveDataList.firstOrNull()
                val history = receiveDataList.drop(1).joinToString("\n\n")
                appendLine()
                // If the list is empty, firstOrNull gives null, and append writes that as the text
                // "null".
                append(firstReceiveData)
                append("\n\n 以下为历史数据：\n\n")
                append(history)
            },
            //空白函数的写法
            onValueChange = remember {{  }},
        )
    }
}
