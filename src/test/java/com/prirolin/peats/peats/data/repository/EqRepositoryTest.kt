/*
 * Checks that EqRepository stores the selected EQ id under the current headset's classic MAC,
 * while the EQ type is one shared value. Connecting is simulated by saving that MAC setting, so
 * each call to connect switches which headset the repository reads and writes.
 */
package com.prirolin.peats.peats.data.repository

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.prirolin.peats.base.BaseApplication
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.common.constant.SPKey
import com.prirolin.peats.peats.data.enums.EqTypeEnum
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The selected EQ is kept per headset (its classic MAC); the selected type is one setting. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EqRepositoryTest {
    @Test
    fun eachHeadsetKeepsItsOwnSelectedEq() = runBlocking {
        // The test runs with a plain Application, so DataStoreManager's base application is set up
        // here by hand.
        BaseApplication.init(ApplicationProvider.getApplicationContext())
        val repo = EqRepository(DataStoreManager, Dispatchers.IO)
        suspend fun connect(mac: String) = DataStoreManager.save(SPKey.SP_KEY_HEADSET_CLASSIC_ADDRESS, mac)

        connect("AA")
        repo.saveEqCurrentSelectedParam(EqTypeEnum.CUSTOMIZE.code, "eq-a")
        connect("BB")
        // A headset with nothing saved yet gives an empty id.
        assertEquals("", repo.getCurrEqIdByMac())
        repo.saveEqCurrentSelectedParam(EqTypeEnum.PRESET.code, "eq-b")
        // Saving only the type leaves the id as it is
        repo.saveEqCurrentSelectedParam(EqTypeEnum.CLASSIC.code)
        connect("AA")
        // AA's id survives BB's saves, but the type is the one last saved under BB, because the
        // type is not kept per headset.
        assertEquals("eq-a" to EqTypeEnum.CLASSIC.code, repo.getCurrEqIdByMac() to repo.getCurrEqTypeCode())
        // Passing a MAC reads that headset's id without switching the current one.
        assertEquals("eq-b", repo.getCurrEqIdByMac("BB"))
    }
}
