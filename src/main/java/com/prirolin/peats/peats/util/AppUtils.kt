/*
 * Restarts the app: it launches the app's own launcher intent from the top activity, then kills
 * the current process.
 */
package com.prirolin.peats.peats.util

import android.app.Activity
import android.content.Intent

import com.blankj.utilcode.util.ActivityUtils

object AppUtils {

    /**
     * 重启应用程序
     * 使用Android启动Intent重新启动应用程序并终止当前进程
     */
    fun restartApp() {
        // With no activity on top, nothing happens and the process keeps running.
        val topActivity = ActivityUtils.getTopActivity()
        if (topActivity != null) {
            val intent = topActivity.packageManager.getLaunchIntentForPackage(
                topActivity.packageName
            )?.apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }

            // The launch is requested before the process is killed, since nothing can run
            // afterwards.
            topActivity.startActivity(intent)

            // 终止当前进程以确保完全重启
            android.os.Process.killProcess(android.os.Process.myPid())
        }
    }
}
