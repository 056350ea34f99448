/*
 * Marks a test result as succeeded, failed or still in progress.
 */
package com.prirolin.peats.peats.data.repository.earbudfit

/**
 * 测试结果状态枚举
 */
enum class ResultStatus {
    SUCCESS, FAIL, IN_PROGRESS
}
