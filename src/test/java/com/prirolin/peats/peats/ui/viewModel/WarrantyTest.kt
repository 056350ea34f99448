/*
 * Runs the warranty flow through HomeViewModel inside a launched MainActivity. The headset
 * firmware code and address are stored first, and the pop-up status is fetched and awaited. Then
 * three malformed order numbers and one good one are committed. Robolectric's toast shadow and the
 * server's recorded requests show the outcome.
 */
package com.prirolin.peats.peats.ui.viewModel

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ActivityScenario
import com.prirolin.peats.R
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.MainActivity
import com.prirolin.peats.peats.TestPeatsApplication
import com.prirolin.peats.peats.mvi.HomeScreenState
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The server offers the warranty pop-up; an order number off the Amazon pattern is refused unsent, a matching one is saved. */
@RunWith(RobolectricTestRunner::class)
class WarrantyTest {
    @Test
    fun orderNumberMustMatchTheAmazonPatternToBeSaved() {
        ActivityScenario.launch(MainActivity::class.java).onActivity { activity ->
            runBlocking {
                // runBlocking makes both keys stored before the view model is asked for the pop-up
                // status.
                DataStoreManager.save("SP_KEY_HEADSET_FIRMWARE_CODE", "AIR4PRO-BS588R2E")
                DataStoreManager.save("SP_KEY_HEADSET_CLASSIC_ADDRESS", "AA:BB:CC:DD:EE:FF")
            }
            val home = ViewModelProvider(activity)[HomeViewModel::class.java]
            val state = home.state as StateFlow<HomeScreenState>
            // Launched and not awaited, so the next line waits on the state instead.
            home.viewModelScope.launch { home.getWarrantyPopStatus {} }
            await { state.value.showExtendedWarrantyPopUp }

            // A lambda, so each call re-reads the requests the server has recorded so far.
            val saved = { TestPeatsApplication.server.received.filter { it.first == "warranty/save" } }
            // Each misses the 3-7-7 hyphenated digits of the good number in one way: a six-digit
            // last group, a four-digit first group, or spaces for hyphens.
            for (bad in listOf("123-1234567-123456", "1234-1234567-1234567", "123 1234567 1234567")) {
                home.warrantyBenefitCommit(bad, activity) {}
                assertEquals(activity.getString(R.string.string_warranty_order_commit_fail_tips), ShadowToast.getTextOfLatestToast())
            }
            home.warrantyBenefitCommit("123-1234567-1234567", activity) {}
            await { !state.value.showExtendedWarrantyPopUp }
            // Exactly one save, with the good number, shows that none of the refused numbers
            // reached the server.
            assertEquals(listOf("123-1234567-1234567"), saved().map { it.second["orderNo"].asString })
            assertTrue(ShadowToast.showedToast(activity.getString(R.string.string_warranty_order_commit_success_tips)))
        }
    }
}
