/*
 * Gives repositories a helper that wraps a suspending emit block in a cold flow whose upstream
 * runs on the IO dispatcher.
 */
package com.prirolin.peats.base

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

open class BaseRepository {
    /**
     * 构建[flow]请求块，并在IO调度器上执行
     */
    fun <T> request(requestBlock: suspend FlowCollector<T>.() -> Unit): Flow<T> =
        flow(requestBlock).flowOn(Dispatchers.IO)
}
