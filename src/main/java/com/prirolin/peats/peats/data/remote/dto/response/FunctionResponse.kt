/*
 * Models the function-key reply as one scheme, identified by id and schemeCode, which carries its
 * function entries and an optional language list.
 */
package com.prirolin.peats.peats.data.remote.dto.response

/**
 * 功能键接口返回参数
 */
data class FunctionResponse(
    val id: String,
    val schemeCode: String,
    val funcList: List<FunctionData>,
    val languageList: List<Int>?
) {
    /**
     * One function entry, in which only commandList and displayPage may be null.
     */
    data class FunctionData(
        val code: String,
        val commandList: List<Int>?,
        val displayPage: Int?,
        val funCommand: String,
        val funName: String,
        val id: String,
        val orderValue: Int,
        val parentCode: String,
        val status: Int,
        val styleType: Int
    )
}
