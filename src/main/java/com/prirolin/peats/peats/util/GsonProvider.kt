/*
 * Shares one default Gson instance for converting objects to JSON and back.
 */
package com.prirolin.peats.peats.util

import com.google.gson.Gson

object GsonProvider {
    val gson = Gson()

    fun toJson(obj: Any): String {
        return gson.toJson(obj)
    }

    /**
     * T::class.java drops any generic type arguments of T.
     */
    inline fun <reified T> fromJson(json: String): T {
        return fromJson(json, T::class.java)
    }

    fun <T> fromJson(json: String, classOfT: Class<T>): T {
        return gson.fromJson(json, classOfT)
    }
}
