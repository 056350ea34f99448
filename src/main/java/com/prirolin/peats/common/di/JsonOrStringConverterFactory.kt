package com.prirolin.peats.common.di

import java.lang.reflect.Type
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * String 类型的请求体与响应体按原文收发（如加密后的 JSON 字符串），其余类型交给其后的 Gson 转为 JSON
 */
class JsonOrStringConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type, annotations: Array<out Annotation>, retrofit: Retrofit
    ): Converter<ResponseBody, *>? = if (type == String::class.java) StringConverter() else null

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? = if (type == String::class.java) {
        Converter<String, RequestBody> { it.toRequestBody("text/plain; charset=UTF-8".toMediaType()) }
    } else null
}
