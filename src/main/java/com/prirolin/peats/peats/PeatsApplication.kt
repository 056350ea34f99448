/*
 * Android application entry point: it sets up BaseApplication, records start and end actions,
 * listens for locale changes and installs a global crash handler. The crash handler reports the
 * error on an IO coroutine and then relaunches the app. The class is its own main-dispatcher
 * coroutine scope, cancelled in onTerminate. The companion holds locale settings saved through
 * DataStoreManager, and each setter blocks until its save finishes.
 */
package com.prirolin.peats.peats

import android.app.Application
import android.content.IntentFilter
import android.os.Build
import com.blankj.utilcode.util.AppUtils
import com.prirolin.peats.base.BaseApplication
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.repository.ActionRepository
import com.prirolin.peats.peats.data.repository.LogReportRepository
import com.prirolin.peats.peats.receiver.LanguageChangeReceiver
import dagger.hilt.android.HiltAndroidApp
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import timber.log.Timber

@HiltAndroidApp
open class PeatsApplication : Hilt_PeatsApplication(), CoroutineScope by MainScope() {

    @Inject
    lateinit var repo: LogReportRepository

    @Inject
    lateinit var actionRepo: ActionRepository

    override fun onCreate() {
        // BaseApplication is set up before super.onCreate, which is where Hilt fills repo and
        // actionRepo, so actionRepo is only used after that call.
        BaseApplication.init(this)
        super.onCreate()

        actionRepo.recordAction("启动 PeatsAudio")

        val filter = IntentFilter("android.intent.action.LOCALE_CHANGED")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 a receiver flag must be given; RECEIVER_EXPORTED lets the system
            // broadcast reach this receiver.
            registerReceiver(LanguageChangeReceiver(), filter, RECEIVER_EXPORTED)
        } else {
            registerReceiver(LanguageChangeReceiver(), filter)
        }

        // 未捕获的异常
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            Timber.e(e, "DefaultUncaughtExceptionHandler： thread=$t")
            // The relaunch callback runs on both the failure path and the success path, so the app
            // restarts whether or not the report was sent.
            handleUncaughtException(t, e) {
                AppUtils.relaunchApp(true)
            }
        }
    }

    /**
     * The handler drops the returned Job and does not wait for it.
     */
    private fun handleUncaughtException(
        t: Thread,
        e: Throwable,
        relaunchApp: () -> Unit
    ): Job = launch(Dispatchers.IO) {
        repo.errorReport(t, e)
            .catch {
                Timber.e(it)
                relaunchApp()
            }.collect {
                Timber.i("错误日志已经上报！！\n ${e.message}")
                relaunchApp()
            }
    }

    override fun onTerminate() {
        super.onTerminate()
        actionRepo.recordAction("结束 PeatsAudio")
        // Cancelling the MainScope also stops a crash report that is still running.
        cancel()
    }

    companion object {
        var enableSystemLocale: Boolean
            get() {
                // Reads as true when nothing has been saved yet.
                return DataStoreManager.retrieve("SP_KEY_ENABLE_SYSTEM_LOCALE", true)
            }
            set(value) {
                runBlocking { DataStoreManager.save("SP_KEY_ENABLE_SYSTEM_LOCALE", value) }
            }

        /**
         * Kept in memory only; it is never written to DataStoreManager.
         */
        var systemLocale: Locale = Locale.getDefault()

        var myLang: String
            get() {
                // With nothing saved, this falls back to the current default locale's language,
                // such as "en".
                return DataStoreManager.retrieve("SP_KEY_LANGUAGE", Locale.getDefault().language)
            }
            set(value) {
                runBlocking { DataStoreManager.save("SP_KEY_LANGUAGE", value) }
            }

        var myCountry: String
            get() {
                return DataStoreManager.retrieve("SP_KEY_COUNTRY", Locale.getDefault().country)
            }
            set(value) {
                runBlocking { DataStoreManager.save("SP_KEY_COUNTRY", value) }
            }
    }
}
