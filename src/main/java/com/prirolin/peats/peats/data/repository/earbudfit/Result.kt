/*
 * Generic outcome that pairs a status with either a payload or a failure reason.
 */
package com.prirolin.peats.peats.data.repository.earbudfit

/**
 * 测试结果：成功时带 data，失败时带 reason
 */
data class Result<D, R>(val status: ResultStatus, val data: D?, val reason: R?) {
    companion object {
        fun <D, R> success(data: D): Result<D, R> = Result(ResultStatus.SUCCESS, data, null)
        /**
         * Sets data to null, so readers check status before reading either field.
         */
        fun <D, R> error(reason: R): Result<D, R> = Result(ResultStatus.FAIL, null, reason)
    }
}
