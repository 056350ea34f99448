/*
 * Holds app identity and version fields; os defaults to Android.
 */
package com.prirolin.peats.peats.data.remote.dto.request

data class AppVersionRequest(
    val appId: String,
    val appName: String,
    val minVersionCode: Int,
    val os: String = "Android",
    val version: String,
    val versionCode: Int,
)
