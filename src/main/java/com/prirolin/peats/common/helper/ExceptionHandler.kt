/*
 * Checks a business code returned by the server and turns every non-success result into an
 * exception, so callers carry on only when the call returns normally. Four known failure codes
 * pass their message resource to showToast and throw ResponseEmptyException. The
 * duplicate-submission code throws it with no toast. Any other code except 200 throws
 * ResponseException with ERROR and the server message.
 */
package com.prirolin.peats.common.helper

import com.prirolin.peats.peats.ktx.showToast
import timber.log.Timber

/**
 *  处理服务器返回的业务代码的全局异常
 *  默认情况下，服务返回的 code = 200 表示服务询问服务器成功
 *
 * */
suspend inline fun responseCodeExceptionHandler(code: Int, msg : String) {
    Timber.i("调用服务接口状态: code = $code , msg = $msg !!")
    // Branches are tested top to bottom, so the listed codes are matched before the catch-all
    // non-success branch can take them.
    when {
        code == ResponseExceptionEnum.REGISTER_CODE_FAIL.code -> {
            ResponseExceptionEnum.REGISTER_CODE_FAIL.message.showToast()
            throw ResponseEmptyException()
        }
        code == ResponseExceptionEnum.LOGIN_PASSWORD_ERROR.code -> {
            ResponseExceptionEnum.LOGIN_PASSWORD_ERROR.message.showToast()
            throw ResponseEmptyException()
        }
        code == ResponseExceptionEnum.REGISTER_EMAIL_EXITS.code -> {
            ResponseExceptionEnum.REGISTER_EMAIL_EXITS.message.showToast()
            throw ResponseEmptyException()
        }
        code == ResponseExceptionEnum.LOGIN_EMAIL_NOT_EXITS.code -> {
            ResponseExceptionEnum.LOGIN_EMAIL_NOT_EXITS.message.showToast()
            throw ResponseEmptyException()
        }
        // DUPLICATE_SUBMISSION's code is 400, the same as DEFAULT_ERROR's, so every 400 ends here
        // silently and never reaches the generic branch.
        code == ResponseExceptionEnum.DUPLICATE_SUBMISSION.code -> {
            throw ResponseEmptyException()
        }
        // For example, code 1001 (REGISTER_CODE_OVERDUE) has no branch of its own, so it lands
        // here and throws ResponseException with the server msg.
        code != ResponseExceptionEnum.SUCCESS.code -> { //当前code 不是 200 认为是未成功调用接口
            Timber.tag("responseCodeExceptionHa").w("responseCodeExceptionHandler: code=$code, msg = $msg" )
            throw ResponseException(ResponseExceptionEnum.ERROR , msg)
        }
    }
}
