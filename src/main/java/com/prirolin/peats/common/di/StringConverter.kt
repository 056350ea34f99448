/*
 * Converts a Retrofit response body into a String by reading it whole.
 */
package com.prirolin.peats.common.di

import okhttp3.ResponseBody

import retrofit2.Converter

/**
 * String转化器
 */
class StringConverter : Converter<ResponseBody, String> {

    override fun convert(value: ResponseBody): String {
        return value.string()
    }
}
