/*
 * Models the OTA update lifecycle as a closed set of states, each tied to a display string
 * resource; download and upgrade states also carry progress, and failure carries an error message.
 */
package com.prirolin.peats.peats.data.model

import com.prirolin.peats.R

/**
 * displayName is an Android string resource id, not text, so it needs a Context to turn it into a
 * label.
 */
sealed class OtaState(val displayName: Int){
    /**
     * 空闲
     */
    data object Idle : OtaState(R.string.string_ota_status_idle)
    /**
     * 下载中
     * @param progressRate 下载进度
     */
    data class Downloading(val progressRate: Double) : OtaState(R.string.string_ota_status_downloading)
    /**
     * 固件升级中
     * @param progressRate 升级进度
     */
    data class Upgrading(val progressRate: Double) : OtaState(R.string.string_ota_status_upgradeing)
    /**
     * 升级完成
     */
    data object UpdateCompleted : OtaState(R.string.string_ota_upgrade_finish)
    /**
     * 升级失败
     *  @param errMsg 错误信息
     */
    data class UpdateFail(val errMsg: String) : OtaState(R.string.string_ota_upgrade_fail)
}
