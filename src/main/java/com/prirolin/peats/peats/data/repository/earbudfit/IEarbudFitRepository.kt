/*
 * Declares the earbud fit-test contract. A caller sets the test state through setFitTest and
 * watches outcomes on a shared flow whose items may be null. It also exposes per-side image URIs,
 * which init loads.
 */
package com.prirolin.peats.peats.data.repository.earbudfit

import com.qualcomm.qti.gaiaclient.core.data.Reason
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.EarbudsFitResults
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.FitTestState
import kotlinx.coroutines.flow.SharedFlow

interface IEarbudFitRepository {
    /**
     * 开始耳机贴合度测试
     */
    suspend fun setFitTest(state: FitTestState)

    /**
     * 获取耳机贴合度测试结果
     */
    val fitResultsSharedFlow: SharedFlow<Result<EarbudsFitResults, Reason>?>

    /**
     * 获取图片 ID
     */
    suspend fun init()
    val lImageUri: String
    val rImageUri: String
    suspend fun reset()
    /**
     * The two disconnect methods swap one connection type for the other. Only the switch back to
     * Qualcomm reports completion, through the onConnected callback.
     */
    suspend fun disconnectQualcommAndConnectSpp()
    suspend fun disconnectSppAndConnectQualcomm(onConnected: () -> Unit)
}
