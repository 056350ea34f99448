/*
 * Builds HistoryDeviceViewModel by hand on an in-memory Room database, with a plain Application,
 * so neither the app's graph nor its network is used. Three rows are inserted, one marked
 * connected, and initData must list that one first, then the rest by newest connection time. The
 * main looper is idled until the list arrives.
 */
package com.prirolin.peats.peats.ui.viewModel

import android.app.Application
import android.os.Looper
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.prirolin.peats.base.BaseApplication
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.repository.ActionRepository
import com.prirolin.peats.peats.data.repository.HistoryDeviceRepository
import com.prirolin.peats.peats.data.repository.findheadphones.IBaiduKeyConfig
import com.prirolin.peats.peats.data.repository.findheadphones.LocationRepository
import com.prirolin.peats.peats.data.repository.findheadphones.MapRepository
import com.prirolin.peats.peats.data.room.DefaultDatabase
import com.prirolin.peats.peats.data.room.HistoryDevice
import com.prirolin.peats.peats.mvi.HistoryDeviceState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The history list comes from Room: the connected device first, then the most recently connected. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HistoryDeviceViewModelTest {
    @Test
    fun listsRoomDevicesConnectedFirstThenLatest() {
        val app: Application = ApplicationProvider.getApplicationContext()
        // Runs before the repositories that take DataStoreManager are built.
        BaseApplication.init(app)
        // Main-thread queries are allowed because the test calls into Room from the main thread.
        val db = Room.inMemoryDatabaseBuilder(app, DefaultDatabase::class.java).allowMainThreadQueries().build()
        val dao = db.historyDeviceDao()
        runBlocking {
            // B has the oldest timestamp but is connected, so the order cannot be explained by
            // timestamps alone.
            dao.insertAll(
                HistoryDevice.initial().copy(mac = "A", lastConnectTimestamp = 100),
                HistoryDevice.initial().copy(mac = "B", lastConnectTimestamp = 50, isConnected = true),
                HistoryDevice.initial().copy(mac = "C", lastConnectTimestamp = 200),
            )
        }
        // An implementation whose configBaiduMapKey does nothing, since LocationRepository needs
        // one.
        val noKey = object : IBaiduKeyConfig { override fun configBaiduMapKey() {} }
        // Built directly from its constructor rather than through Hilt.
        val model = HistoryDeviceViewModel(
            Dispatchers.IO, Dispatchers.Unconfined, HistoryDeviceRepository(dao, DataStoreManager), ActionRepository(),
            MapRepository(DataStoreManager, app), LocationRepository(DataStoreManager, app, ActionRepository(), noKey), app,
        )
        model.initData()
        val state = model.state as StateFlow<HistoryDeviceState>
        // Up to 300 rounds of idling with 10 ms sleeps, stopping once any device is listed.
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (state.value.devices.isNotEmpty()) break
            Thread.sleep(10)
        }
        // B comes first because it is connected; then C (timestamp 200) before A (timestamp 100).
        assertEquals(listOf("B", "C", "A"), state.value.devices.map { it.mac })
        db.close()
    }
}
