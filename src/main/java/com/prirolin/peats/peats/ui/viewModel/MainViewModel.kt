/*
 * Holds the main screen's shared state: version-update flags backed by Compose state, and the
 * bottom navigation tabs. Each tab item carries its icons, label and route, plus a lambda that
 * navigates through navController with options that keep a single copy of each tab and preserve
 * its state. checkVersionUpdate fills the update state from VersionRepository's flow, and
 * jumpToAppStore acts only after that state marks an update as needed. User actions are recorded
 * through ActionRepository on a background dispatcher.
 */
package com.prirolin.peats.peats.ui.viewModel

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.navOptions
import com.prirolin.peats.R
import com.prirolin.peats.common.constant.Destinations
import com.prirolin.peats.peats.data.repository.ActionRepository
import com.prirolin.peats.peats.data.repository.VersionRepository
import com.prirolin.peats.peats.ui.screen.navigateEq
import com.prirolin.peats.peats.ui.screen.navigateHome
import com.prirolin.peats.peats.ui.screen.navigateMe
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import timber.log.Timber

@HiltViewModel
class MainViewModel @Inject constructor(
    private val repo: VersionRepository,
    private val actionRepo: ActionRepository,
) : ViewModel() {

    /**
     * Must be set before any tab lambda runs. The lambdas read it at click time, so it may be
     * assigned after navBars is built, but a click before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var navController: NavHostController

    /**
     * These are Compose state, so screens reading them recompose when checkVersionUpdate writes
     * them; they start as no update and an empty version.
     */
    val needUpdate = mutableStateOf(false)
    val needForcedUpgrade = mutableStateOf(false)
    val newVersion = mutableStateOf("")

    /**
     * This is a plain field, not Compose state, so changing it triggers no recomposition.
     */
    var hasLoggedMainScreen = false

    /**
     * selected is the only var, so the UI can mark the current tab in place; data class equality
     * also compares the onNavigate lambda.
     */
    data class BottomNavItemData(
        var selected: Boolean = false,
        @DrawableRes val icon: Int,
        @DrawableRes val iconSelected: Int,
        @StringRes val label: Int,
        val route: String,
        val onNavigate: () -> Unit,
    )

    val navBars = listOf(
        BottomNavItemData(
            icon = R.drawable.app_icon_home,
            iconSelected = R.drawable.app_icon_home_selected,
            label = R.string.string_home,
            route = Destinations.Home.route
        ) {
            navController.navigateHome(
                navOptions {
                    launchSingleTop = true // 用于清除相同目标的多次点击
                    restoreState = true // 用于记住路由选择的状态
                    // 通常在导航到具有多个底部项目的顶级目的地时，会选择该选项，以避免在返回堆栈上建立大量目的地：popUpTo(findStartDestination().id) { saveState = true }
                    // 在Compose，假设在所有的页面点击底部tab栏都会跳到自己的根目录
                    popUpTo(navController.graph.findStartDestination().id) {
                        saveState = true
                    }
                }
            )
        },
        BottomNavItemData(
            icon = R.drawable.app_icon_eq,
            iconSelected = R.drawable.app_icon_eq_selected,
            label = R.string.string_name_eq,
            route = "eq_route"
        ) {
            navController.navigateEq(
                null, navOptions {
                    launchSingleTop = true
                    restoreState = true
                    // Pops back to the graph's start destination and saves the popped stack, so
                    // returning to this tab restores its screens instead of stacking a new copy.
                    popUpTo(navController.graph.findStartDestination().id) {
                        saveState = true
                    }
                }
            )
        },
        BottomNavItemData(
            icon = R.drawable.app_icon_me,
            iconSelected = R.drawable.app_icon_me_selected,
            label = R.string.string_me,
            route = Destinations.Me.route
        ) {
            navController.navigateMe(
                navOptions {
                    launchSingleTop = true // 用于清除相同目标的多次点击
                    restoreState = true // 用于记住路由选择的状态
                    // 通常在导航到具有多个底部项目的顶级目的地时，会选择该选项，以避免在返回堆栈上建立大量目的地：popUpTo(findStartDestination().id) { saveState = true }
                    // 在Compose，假设在所有的页面点击底部tab栏都会跳到自己的根目录
                    popUpTo(navController.graph.findStartDestination().id) {
                        saveState = true
                    }
                }
            )
        }
    )

    /**
     * Returns the Job so a caller can wait for or cancel the write; it is cancelled with
     * viewModelScope when the ViewModel is cleared.
     */
    fun recordAction(action: String): Job = viewModelScope.launch(Dispatchers.Default) {
        actionRepo.recordAction(action)
    }

    fun checkVersionUpdate(context: Context) {
        viewModelScope.launch {
            // If the flow fails, catch logs the error and the flow completes, so the three state
            // values keep whatever they last held.
            repo.checkVersionUpdate(context.getString(R.string.app_name)).catch { e ->
                Timber.e(e)
            }.collect { (need, force, version) ->
                needUpdate.value = need
                needForcedUpgrade.value = force
                newVersion.value = version
            }
        }
    }

    fun jumpToAppStore(context: Context) {
        // Until checkVersionUpdate has emitted need as true, this returns at once, so nothing is
        // recorded and no jump happens.
        if (!needUpdate.value) return
        // This is launched, not awaited, so the recording runs alongside the jump below.
        recordAction("跳转到应用市场")
        repo.jumpToAppStore(context)
    }
}
