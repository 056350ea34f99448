/*
 * Maps integer function-type codes to labelled constants.
 */
package com.prirolin.peats.peats.data.enums

enum class FunctionTypeEnum (val mark: String, val code: Int) {
    UNKNOWN("未知", -1),
    DUAL_STATE("双状态", 0),
    THREE_STATE("三状态", 1),
    JUMP_PAGE("跳转页面", 2),
    DEFAULT("默认", 999);

    companion object {
        /**
         * A null or unmatched code, such as 5, yields UNKNOWN.
         */
        fun getFunctionTypeByCode(code: Int?): FunctionTypeEnum {
            return values().find { it.code == code } ?: UNKNOWN
        }
    }
}
