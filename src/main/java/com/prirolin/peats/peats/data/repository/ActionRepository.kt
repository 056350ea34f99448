/*
 * Keeps a bounded, in-memory log of user action strings, each prefixed with a timestamp in the
 * Asia/Shanghai zone. As a singleton, one queue is shared by every caller that records, reads or
 * clears the history.
 */
package com.prirolin.peats.peats.data.repository

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

@Singleton
class ActionRepository @Inject constructor() {
    
    private val maxSteps = 50  // 最大保存50条操作记录
    private val actionsQueue = ArrayDeque<String>()
    private val dateFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).apply {
        timeZone = TimeZone.getTimeZone("Asia/Shanghai")  // 设置为中国时区
    }
    
    fun recordAction(action: String) {
        val timestamp = dateFormatter.format(Date())
        val timestampedAction = "$timestamp: $action"
        
        // Evicting before appending caps the queue at 50. With 50 entries stored, the oldest is
        // dropped and the new one brings the count back to 50.
        if (actionsQueue.size >= maxSteps) {
            val removed = actionsQueue.removeFirst()
            Timber.d("移除最旧的操作: $removed")
        }
        actionsQueue.addLast(timestampedAction)
        Timber.d("记录新的操作: $timestampedAction, 当前队列大小: ${actionsQueue.size}")
    }
    
    fun getActions(): List<String> {
        Timber.d("获取所有操作记录，共计 ${actionsQueue.size} 条")
        // toList returns a snapshot, so later records or clears do not change the list the caller
        // holds.
        return actionsQueue.toList()
    }
    
    fun clearActions() {
        Timber.d("清除所有操作记录，共计 ${actionsQueue.size} 条")
        actionsQueue.clear()
        Timber.d("队列已清空，当前队列大小: ${actionsQueue.size}")
    }
    
    fun getActionsAsString(delimiter: String = "\n"): String {
        if (actionsQueue.isEmpty()) {
            Timber.d("队列为空，无法获取操作步骤字符串")
        } else {
            Timber.d("队列不为空，开始获取操作步骤字符串")
        }
        // An empty queue joins to an empty string.
        val steps = actionsQueue.joinToString(delimiter) { it }
        Timber.d("获取操作步骤字符串: $steps")
        return steps
    }
}
