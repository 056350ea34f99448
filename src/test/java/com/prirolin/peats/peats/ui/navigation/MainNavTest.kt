/*
 * Composes MainNav inside a launched MainActivity once per table row, after storing that row's
 * three flags, and reads the start route from the NavHostController that MainNav was given. A row
 * index held in Compose state decides both when MainNav first appears and when it is rebuilt for
 * each row. The flags are cleared after the test so other tests start without them.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.common.constant.Destinations
import com.prirolin.peats.peats.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** MainNav's start destination follows the stored guide-complete, privacy-agreed and logged-in flags. */
@RunWith(RobolectricTestRunner::class)
class MainNavTest {
    @get:Rule val rule = createEmptyComposeRule()

    @After
    fun reset() = runBlocking { FLAGS.forEach { DataStoreManager.save(it, null) } }

    @OptIn(ExperimentalAnimationApi::class, ExperimentalFoundationApi::class, ExperimentalMaterialApi::class)
    @Test
    fun startRouteFollowsTheStoredFlags() {
        // Flags are in FLAGS order: guide complete, privacy agreed, logged in. Each row after the
        // first turns exactly one of them off.
        val table = listOf(
            listOf(true, true, true) to "history_devices_route",
            listOf(true, true, false) to Destinations.Login.route,
            listOf(false, true, true) to Destinations.AppGuideRoute.route,
            listOf(true, false, true) to Destinations.Privacy.route,
        )
        // At -1 nothing is composed, so MainNav reads the flags only after the first row has been
        // stored.
        var row by mutableIntStateOf(-1)
        var nav: NavHostController? = null
        ActivityScenario.launch(MainActivity::class.java).onActivity {
            it.setContent {
                // A new row restarts this block, which gives a fresh controller and a fresh read
                // of the flags.
                key(row) {
                    if (row >= 0) MainNav(navController = rememberNavController().also { nav = it }, viewModel = hiltViewModel(), finish = {}, onShowBottomNav = {})
                }
            }
        }
        table.forEachIndexed { i, (flags, route) ->
            runBlocking { FLAGS.zip(flags).forEach { (k, v) -> DataStoreManager.save(k, v) } }
            row = i
            // Waits for recomposition and navigation to settle before the route is read.
            rule.waitForIdle()
            assertEquals("flags $flags", route, nav?.currentDestination?.route)
        }
    }

    private companion object {
        val FLAGS = listOf("SP_KEY_GUIDE_COMPLETE", "SP_KEY_AGREE_PRIVACY_AGREEMENT", "SP_KEY_LOGGED_IN")
    }
}
