/*
 * Holds the input checks for the email, password and verification-code fields, plus a tagged
 * Timber debug helper. Each check is a String receiver function that passes a hint resource to its
 * callback. Blank input counts as acceptable in every check, so an untouched field shows the
 * prompt. For example, passwords of 6 and 20 characters pass, and 5 or 21 get the length error.
 */
package com.prirolin.peats.peats.util

import android.util.Patterns
import com.prirolin.peats.R
import timber.log.Timber

// 以下校验是函数类型的值，调用方写作 check(value) 或 value.check() 皆可。
// 提示回调收到输入框的提示文字资源：空或合法时为输入提示，否则为错误提示。

/**
 * 邮箱格式是否合法
 */
val isValidEmail: String.() -> Boolean = { Patterns.EMAIL_ADDRESS.matcher(this).matches() }

/**
 * isBlank() is tested first, so a field holding only spaces gets the prompt and is never matched
 * against the email pattern.
 */
val checkEmailAndTips: String.(tips: (Int) -> Unit) -> Unit = { tips ->
    tips(if (isBlank() || isValidEmail()) R.string.string_tips_input_email else R.string.string_tips_email_format_error)
}

/**
 * 密码 6~20 位
 */
val checkPasswordAndTips: String.(tips: (Int) -> Unit) -> Unit = { tips ->
    tips(if (isBlank() || length in 6..20) R.string.string_tips_input_password else R.string.string_tips_check_password_length)
}

/**
 * 验证码 6 位
 */
val checkVerificationCodeAndTips: String.(tips: (Int) -> Unit) -> Unit = { tips ->
    tips(if (isBlank() || length == 6) R.string.string_tips_input_ver_code else R.string.string_tips_verification_code)
}

/**
 * 以 tag 输出调试日志
 */
fun log(msg: Any?, tag: String = "Peats") = Timber.tag(tag).d("%s", msg)
