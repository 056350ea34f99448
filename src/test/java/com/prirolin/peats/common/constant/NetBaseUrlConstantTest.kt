/*
 * Checks that a base URL saved in DataStore is what NetBaseUrlConstant.BASE_URL returns, with api/
 * appended. BaseApplication.init runs first with the Robolectric application context. The save is
 * wrapped in runBlocking, so it has finished before BASE_URL is read.
 */
package com.prirolin.peats.common.constant

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.prirolin.peats.base.BaseApplication
import com.prirolin.peats.base.utils.DataStoreManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetBaseUrlConstantTest {
    @Test
    fun savedBaseUrlWinsOverTheBuildDefault() {
        BaseApplication.init(ApplicationProvider.getApplicationContext())
        runBlocking { DataStoreManager.save(SPKey.SP_KEY_BASE_URL, "http://localhost:8080/") }
        // The saved value ends in a slash, so the expected text is the saved URL followed directly
        // by api/.
        assertEquals("http://localhost:8080/api/", NetBaseUrlConstant.BASE_URL)
    }
}
