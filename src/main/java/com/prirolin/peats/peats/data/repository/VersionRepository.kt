/*
 * Decides whether the app should offer or force an update, and opens the store listing.
 * checkVersionUpdate sends fixed app id and version values and lets responseCodeExceptionHandler
 * check the reply. It then picks the store flag that matches the device manufacturer and combines
 * it with the server's upgrade and forceUpdate flags into a Triple of (has new version, must
 * force, server version). jumpToAppStore needs only a Context.
 */
package com.prirolin.peats.peats.data.repository

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.prirolin.peats.base.BaseRepository
import com.prirolin.peats.common.helper.responseCodeExceptionHandler
import com.prirolin.peats.peats.data.remote.dto.request.AppVersionRequest
import com.prirolin.peats.peats.data.remote.service.DefaultNetApi
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class VersionRepository @Inject constructor() : BaseRepository() {

    @Inject
    lateinit var api: DefaultNetApi

    /**
     * These constants and Build.MANUFACTURER are both uppercased with root-locale rules, so the
     * brand match ignores case; for example "vivo" becomes "VIVO".
     */
    private val brandHuawei = "HUAWEI".uppercase(Locale.ROOT)
    private val brandHONOR = "HONOR".uppercase(Locale.ROOT)
    private val brandXiaomi = "Xiaomi".uppercase(Locale.ROOT)
    private val brandReadmi = "REDMI".uppercase(Locale.ROOT)
    private val brandOnePlus = "OnePlus".uppercase(Locale.ROOT)
    private val brandOppo = "OPPO".uppercase(Locale.ROOT)

    // vivo 是小写
    private val brandVivo = "vivo".uppercase(Locale.ROOT)

    /**
     * 检查是否有新版本可以更新
     */
    suspend fun checkVersionUpdate(appName: String): Flow<Triple<Boolean, Boolean, String>> = request {
        val appVersion = "1.9.31"
        val request = AppVersionRequest(
            appId = "com.prirolin.peats",
            appName = appName,
            versionCode = 8487178,
            version = appVersion,
            minVersionCode = 8487178,
        )
        val data = api.checkAppVersion(request)
        responseCodeExceptionHandler(data.code, data.message)

        val hasGlobalUpdate = data.data.upgrade

        // Honor shares the Huawei flag, OnePlus the Oppo flag and Redmi the Xiaomi flag; any other
        // maker, for example "samsung", falls back to googlePlay.
        val storeStatus = if (Build.MANUFACTURER.uppercase() == brandHuawei || Build.MANUFACTURER.uppercase() == brandHONOR) {
            data.data.storeStatusMap.huawei
        } else if (Build.MANUFACTURER.uppercase() == brandOppo || Build.MANUFACTURER.uppercase() == brandOnePlus) {
            data.data.storeStatusMap.oppo
        } else if (Build.MANUFACTURER.uppercase() == brandVivo) {
            data.data.storeStatusMap.vivo
        } else if (Build.MANUFACTURER.uppercase() == brandXiaomi || Build.MANUFACTURER.uppercase() == brandReadmi) {
            data.data.storeStatusMap.xiaomi
        } else {
            data.data.storeStatusMap.googlePlay
        }

        // 如果仅开启了ForceUpdate，是不起效的。同时需要开启Upgrade。
        val isForceUpdate = data.data.forceUpdate && hasGlobalUpdate

        // 是否有新版本
        val hasNewVersion = if (hasGlobalUpdate) {
            // If upgrade is true but this store's flag is false, no update is reported, and the
            // force element is false too even when forceUpdate is set.
            storeStatus
        } else {
            false
        }

        val version = data.data.version

        val result = Triple(
            hasNewVersion,
            hasNewVersion && isForceUpdate, // 同时有新版本 & isForceUpdate == true的时候 才会强更
            version
        )

        emit(result)
    }

    fun jumpToAppStore(context: Context) {
        val uri = Uri.parse("market://details?id=com.prirolin.peats")
        val i = Intent(Intent.ACTION_VIEW, uri)
        // NEW_TASK lets the activity start from a non-Activity Context such as the application
        // context.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(i)
    }
}
