package com.prirolin.peats.common.helper

/**
 *  服务器返回的枚举 基本type
 *  [message] ResponseExceptionEnum 的异常信息
 *  [code] ResponseExceptionEnum 的 code
 * */
interface ResponseExceptionEnumCode {
    /**
     * A string resource id, not the message text itself.
     */
    val message : Int
    val code: Int
}
