/*
 * Maps an integer UI style code to a control kind, each with a text mark. OTHER uses 999, well
 * apart from the 0..5 range.
 */
package com.prirolin.peats.peats.data.enums

enum class FunctionStyleEnum(val mark: String, val code: Int) {
    UNKNOWN("未知", -1),
    SWITCH("开关", 0),
    RADIO_ANC("单选-ANC", 1),
    JUMP_PAGE("跳转原生页面", 2),
    SLIDER("滑块", 3),
    RADIO_DEFAULT("单选-默认", 4),
    PERSONALIZED_VOLUME("组合-个性化音量", 5),
    OTHER("其他", 999);

    companion object {
        /**
         * A null or unmatched code gives UNKNOWN, whose own code is -1.
         */
        fun getFunctionTypeByCode(code: Int?): FunctionStyleEnum {
            return entries.firstOrNull { it.code == code } ?: UNKNOWN
        }
    }
}
