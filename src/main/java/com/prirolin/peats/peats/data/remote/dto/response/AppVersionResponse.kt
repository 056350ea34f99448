/*
 * Carries an app version record: identifiers, the current version and versionCode, a minimum
 * versionCode, upgrade and forceUpdate flags, and per-store status flags.
 */
package com.prirolin.peats.peats.data.remote.dto.response

data class AppVersionResponse(
    val appId: String,
    val appName: String,
    val forceUpdate: Boolean,
    val id: Int,
    val jsonStatus: String,
    val minVersionCode: Int,
    val os: String,
    val remark: String,
    val storeStatusMap: StoreStatusMap,
    val upgrade: Boolean,
    val version: String,
    val versionCode: Int
) {
    /**
     * Holds one non-null Boolean for each of six store channels.
     */
    data class StoreStatusMap(
        val googlePlay: Boolean,
        val xiaomi: Boolean,
        val oppo: Boolean,
        val vivo: Boolean,
        val yingyongbao: Boolean,
        val huawei: Boolean,
    )
}
