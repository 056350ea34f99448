/*
 * Runs HistoryDeviceDao on an in-memory Room database, so each test starts empty and nothing is
 * written to disk. Rows are built from HistoryDevice.initial() with only mac and name changed.
 */
package com.prirolin.peats.peats.data.room

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The device list's rows: a known mac is updated in place, a deleted one leaves getAll, nukeTable empties it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HistoryDeviceDaoTest {
    @Test
    fun knownMacIsUpdatedAndDeletedDeviceLeavesTheList() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext<Application>(), DefaultDatabase::class.java).build()
        val dao = db.historyDeviceDao()
        dao.insertAll(HistoryDevice.initial().copy(mac = "AA", name = "Air3"), HistoryDevice.initial().copy(mac = "BB", name = "H1"))
        // An unknown mac gives null rather than throwing.
        assertNull(dao.getDeviceByMac("CC"))
        dao.update(dao.getDeviceByMac("AA")!!.copy(name = "Air4", lastConnectTimestamp = 200))
        // Room's delete matches by primary key, so a row holding only BB's mac removes the stored
        // BB row.
        dao.delete(HistoryDevice.initial().copy(mac = "BB"))

        // getAll is a Flow; first() takes its current list.
        val devices = dao.getAll().first()
        assertEquals(listOf("AA" to "Air4"), devices.map { it.mac to it.name })
        assertEquals(200L, devices[0].lastConnectTimestamp)
        dao.nukeTable()
        assertEquals(emptyList<HistoryDevice>(), dao.getAll().first())
        // Closing releases the in-memory database and its data.
        db.close()
    }
}
