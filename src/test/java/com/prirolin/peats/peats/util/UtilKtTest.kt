/*
 * Checks that each call to the email and password checkers hands its callback exactly one string
 * resource. A full address and a six-digit password give the input tips; an address without a dot
 * and a five-digit password give the format and length tips.
 */
package com.prirolin.peats.peats.util

import com.prirolin.peats.R
import org.junit.Assert.assertEquals
import org.junit.Test

class UtilKtTest {
    @Test
    fun emailAndPasswordTipsFollowTheRules() {
        val tips = mutableListOf<Int>()
        checkEmailAndTips("user@example.com") { tips += it }
        "user@example".checkEmailAndTips { tips += it }
        checkPasswordAndTips("12345") { tips += it }
        checkPasswordAndTips("123456") { tips += it }
        assertEquals(
            listOf(
                R.string.string_tips_input_email, R.string.string_tips_email_format_error,
                R.string.string_tips_check_password_length, R.string.string_tips_input_password
            ), tips
        )
    }
}
