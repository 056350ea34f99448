package com.prirolin.peats.peats.data.repository

import com.prirolin.peats.common.di.DINetworkModule
import com.prirolin.peats.common.helper.ResponseException
import com.prirolin.peats.common.helper.ResponseExceptionEnum
import com.prirolin.peats.peats.TestPeatsApplication
import com.prirolin.peats.peats.data.remote.service.DefaultNetApi
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The server's answers as the app takes them: its Retrofit (DINetworkModule) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ServerAnswerTest {
    /**
     * This builds the client and main Retrofit through the app's DI module, so responses are
     * handled as in the app.
     */
    private val api = DINetworkModule().run { provideMainRetrofit(provideOkHttpClient()) }.create(DefaultNetApi::class.java)

    @Test
    fun anUnlistedErrorCodeReachesTheCallerAsResponseException() {
        val repo = OnlineServiceRepository().also { it.api = api }
        // first() collects only the first emission; the exception raised there passes through
        // runBlocking to assertThrows.
        val e = assertThrows(ResponseException::class.java) { runBlocking { repo.getOneLineService("9", "en").first() } }
        assertEquals(ResponseExceptionEnum.ERROR, e.type)
        assertEquals("no contact of category 9", e.msg)
    }

    /** Calls declared without a result take the server's empty body as done. */
    @Test
    fun anEmptyBodyAnswersTheCallsThatExpectNoResult() {
        runBlocking { api.uploadLog(); api.bindCellPhoneDevice() }
        // Each received entry's first element is the request path; containsAll ignores order and
        // any other requests.
        assertTrue(TestPeatsApplication.server.received.map { it.first }.containsAll(listOf("log/save", "phone/bind")))
    }
}
