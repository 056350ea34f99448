package com.prirolin.peats.peats

import backend.BackendServer
import com.blankj.utilcode.util.Utils
import android.telephony.TelephonyManager
import earbud.StandInEarbud
import com.prirolin.peats.base.BaseApplication
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.common.constant.SPKey
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/**
 * The host's install step. Robolectric creates this in place of the manifest's PeatsApplication when it
 * is on the class path ("Test" + the application's name): before PeatsApplication starts, it starts the
 * backend stand-in on 127.0.0.1 and saves its address as the app's own base-URL setting, and puts the
 * stand-in earbuds in place (paired and connected).
 */
class TestPeatsApplication : PeatsApplication() {
    val earbud = StandInEarbud()

    override fun onCreate() {
        BaseApplication.init(this)
        Utils.init(this)   // as blankj's UtilsFileProvider does on a phone (library providers aren't merged here)
        earbud.pairAndConnect(this)
        shadowOf(getSystemService(TelephonyManager::class.java)).setSimOperatorName("") // as a phone with no SIM card
        runBlocking { DataStoreManager.save(SPKey.SP_KEY_BASE_URL, baseUrl) }
        super.onCreate()
    }

    companion object {
        val server by lazy { BackendServer() }
        val baseUrl: String by lazy { server.start() }
    }
}
