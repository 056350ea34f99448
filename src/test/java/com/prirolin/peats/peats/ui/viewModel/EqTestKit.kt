package com.prirolin.peats.peats.ui.viewModel

import android.app.Activity
import android.os.Looper
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.prirolin.peats.base.BaseApplication
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.common.constant.SPKey
import com.prirolin.peats.common.di.DINetworkModule
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import com.prirolin.peats.peats.data.repository.ActionRepository
import com.prirolin.peats.peats.data.repository.EqRepository
import com.prirolin.peats.peats.data.room.DefaultDatabase
import com.prirolin.peats.peats.di.DIPeatsNetServiceModule
import com.prirolin.peats.peats.di.factory.DeviceInfoFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * What the EQ tests share: the app's EqRepository on its Retrofit (the backend stand-in that
 * TestPeatsApplication started) and an in-memory Room, and a headset the app counts as connected.
 */
internal object EqTestKit {
    fun db(): DefaultDatabase = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), DefaultDatabase::class.java).build()

    fun repo(db: DefaultDatabase) = EqRepository(DataStoreManager, Dispatchers.IO).apply {
        api = DIPeatsNetServiceModule().provideEqNetApi(DINetworkModule().run { provideMainRetrofit(provideOkHttpClient()) })
        dao = db.eqDao()
    }

    /** What log-in and connecting leave in the DataStore, and the connected state */
    fun connected(mac: String, otaCode: String = "AIR4PRO-BS588R2E") = runBlocking {
        if (timber.log.Timber.treeCount == 0) timber.log.Timber.plant(object : timber.log.Timber.Tree() { override fun log(p: Int, t: String?, m: String, e: Throwable?) { println("T/$t: $m ${e ?: ""}") } })
        BaseApplication.activity = Robolectric.setupActivity(Activity::class.java)
        mapOf(SPKey.SP_KEY_USER_ID to "u1", SPKey.SP_KEY_HEADSET_CLASSIC_ADDRESS to mac, SPKey.SP_KEY_HEADSET_FIRMWARE_CODE to otaCode,
            SPKey.SP_KEY_HEADSET_BLUETOOTH_NAME to "SOUNDPEATS Air4 Pro", SPKey.SP_KEY_CHIP_SCHEME_CODE to "QUALCOMM")
            .forEach { (k, v) -> DataStoreManager.save(k, v) }
        BtConnectStatusModel.sendSystemConnectedEvent("SOUNDPEATS Air4 Pro", mac)
        BtConnectStatusModel.sendAppConnectedEvent("SOUNDPEATS Air4 Pro", mac)
    }

    /** The EQ tab opened (it stores the classic EQ and the user's EQs in Room); its state once loaded */
    fun tab(db: DefaultDatabase, repo: EqRepository) =
        EqViewModel(repo, DeviceInfoFactory, db.eqDao(), Dispatchers.IO, Dispatchers.Default, ActionRepository()).apply { initData() }
            .reducer.state.also { s -> until { s.value.presetEqs.isNotEmpty() } }.value

    /** Runs the main looper until [done] holds (10 s at most) */
    fun until(done: () -> Boolean) {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        if (!done()) Thread.getAllStackTraces().forEach { (t, st) -> println("THREAD ${t.name}\n  " + st.take(25).joinToString("\n  ")) }
        assertTrue("timed out", done())
    }
}
