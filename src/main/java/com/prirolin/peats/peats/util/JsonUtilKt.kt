/*
 * Converts between objects and JSON using a Gson that leaves HTML characters unescaped, decrypting
 * AES-marked input before parsing and optionally encrypting output after serializing, while
 * logging the plain JSON in both directions.
 */
@file:JvmName("JsonUtilKt")

package com.prirolin.peats.peats.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import timber.log.Timber

private val gson: Gson = GsonBuilder()
    .disableHtmlEscaping()
    .create()

inline fun <reified T> json2ObjectWrapper(data: String): T {
    // The anonymous TypeToken subclass keeps the full generic type, such as List<String>, which a
    // plain Class loses.
    val type = object : TypeToken<T>() {}.type
    return json2Object(data, type)
}

fun <T> json2Object(data: String, type: Type): T {
    var result = data
    if (AesUtil.isAesEncryptedData(data)) {
        result = AesUtil.decrypt(data)
    }
    Timber.i("=== $result")
    return gson.fromJson(result, type)
}

fun <T> obj2Json(obj: T, encrypt: Boolean = false): String {
    var json = gson.toJson(obj)
    Timber.i("=== $json")
    if (encrypt) {
        json = AesUtil.encrypt(json)
    }
    return json
}
