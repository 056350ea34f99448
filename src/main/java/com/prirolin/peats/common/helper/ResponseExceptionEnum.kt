/*
 * Gives each business outcome a numeric server code and a string resource id for its message. Each
 * constant overrides both properties of ResponseExceptionEnumCode. The handler compares a returned
 * code with these values to pick a branch.
 */
package com.prirolin.peats.common.helper

/**
 *  服务返回的业务异常的枚举类型
 *
 * */
enum class ResponseExceptionEnum : ResponseExceptionEnumCode {
    /**
     * ERROR uses -1, which the server-code checks never match. It is only the type attached to
     * ResponseException for unlisted failure codes.
     */
    ERROR {
        override val message: Int
            get() = com.prirolin.peats.R.string.string_request_failed
        override val code: Int get() = -1
    },

    /**
     * 200 is the one code the handler accepts as success. Matching it throws nothing.
     */
    SUCCESS{
        override val message: Int
            get() = com.prirolin.peats.R.string.string_response_msg_success
        override val code: Int get() = 200
    },

    LOGIN_PASSWORD_ERROR{
        override val message: Int
            get() = com.prirolin.peats.R.string.string_response_password_fail
        override val code: Int get() = 1000
    },

    /**
     * The handler has no branch for 1001. That code is treated as a generic failure, and this
     * message is never shown from there.
     */
    REGISTER_CODE_OVERDUE{
        override val message: Int
            get() = com.prirolin.peats.R.string.string_response_verification_code_expired
        override val code: Int get() = 1001
    },

    REGISTER_CODE_FAIL{
        override val message: Int
            get() = com.prirolin.peats.R.string.string_verification_code_error
        override val code: Int get() = 1002
    },

    REGISTER_EMAIL_EXITS{
        override val message: Int
            get() = com.prirolin.peats.R.string.string_account_has_been_registered
        override val code: Int get() = 1003
    },

    LOGIN_EMAIL_NOT_EXITS{
        override val message: Int
            get() = com.prirolin.peats.R.string.string_account_not_registered
        override val code: Int get() = 1004
    },

    /**
     * This constant shares code 400 with DEFAULT_ERROR, so the code alone cannot tell the two
     * apart.
     */
    DUPLICATE_SUBMISSION{
        override val message: Int
            get() = com.prirolin.peats.R.string.string_duplicate_submission
        override val code: Int get() = 400
    },

    /**
     * DEFAULT_ERROR uses the same request-failed message as ERROR but carries code 400 instead of
     * -1.
     */
    DEFAULT_ERROR {
        override val message: Int
            get() = com.prirolin.peats.R.string.string_request_failed
        override val code: Int get() = 400
    }
}
