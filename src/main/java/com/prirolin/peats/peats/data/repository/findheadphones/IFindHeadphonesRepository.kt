/*
 * Declares headphone-finding operations: fetching the product image and per-earbud image URIs, and
 * turning each earbud's beep on or off.
 */
package com.prirolin.peats.peats.data.repository.findheadphones

import kotlinx.coroutines.flow.Flow

interface IFindHeadphonesRepository {
    /**
     * 初始化
     */
    fun init()

    /**
     * 同步图片信息
     */
    suspend fun productImage(): String?
    suspend fun getImageUriLeft(): String
    suspend fun getImageUriRight(): String

    /**
     * 耳机相关信息
     */
    suspend fun sendLeftBeep(status: Boolean)
    suspend fun sendRightBeep(status: Boolean)
    /**
     * Each side's ring state comes as a flow, so callers can observe it change instead of reading
     * it once.
     */
    fun getRightRingStatus(): Flow<Boolean>
    fun getLeftRingStatus(): Flow<Boolean>
}
