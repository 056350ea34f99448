/*
 * Builds the main Compose shell: a Scaffold whose bottom navigation bar shows only on a fixed set
 * of top-level routes while a caller-controlled flag stays true, and whose body is the navigation
 * content. MainScreen creates the NavController and stores it on MainViewModel before anything
 * below reads it, so the bar and its items observe the same back stack through the view model. A
 * one-time effect asks the view model to check for a newer version, and a dialog is shown while
 * its needUpdate flag is true. The Scaffold's inner padding is published through
 * LocalPaddingValues for nested screens.
 */
package com.prirolin.peats.peats.ui.screen

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarDefaults
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.prirolin.peats.common.constant.Destinations
import com.prirolin.peats.peats.ui.compostion.UpdateVersionDialog
import com.prirolin.peats.peats.ui.theme.bottomDividerColor
import com.prirolin.peats.peats.ui.theme.bottomDividerColor_N
import com.prirolin.peats.peats.ui.theme.mainIconColor
import com.prirolin.peats.peats.ui.theme.soundpeatsBlue
import com.prirolin.peats.peats.ui.viewModel.HomeViewModel
import com.prirolin.peats.peats.ui.viewModel.MainViewModel
import timber.log.Timber

/**
 * Reading this outside a provider throws through noLocalProvidedFor. As a static local, a new
 * padding value recomposes the whole subtree under the provider rather than only the readers.
 */
val LocalPaddingValues = staticCompositionLocalOf<PaddingValues> { noLocalProvidedFor("LocalPaddingValues") }

@Composable
fun MainScreen(
    model: MainViewModel = hiltViewModel(),
    homeViewModel: HomeViewModel,
    finish: () -> Unit = { },
    onClose: () -> Unit = { }
) {
    Timber.d("@@@MainScreen start")

    // This runs again on each recomposition, but rememberNavController returns the same instance
    // each time, so the view model keeps one controller for this composition.
    model.navController = rememberNavController()

    val context = LocalContext.current
    // Keyed on Unit, so the version check runs once when MainScreen enters composition and not on
    // later recompositions.
    LaunchedEffect(key1 = Unit) {
        model.checkVersionUpdate(context)
    }

    AnimatedVisibility(visible = model.needUpdate.value) {
        VersionDialog(model, context)
    }

    val currentBackStackEntryState = model.navController.currentBackStackEntryAsState()
    // derivedStateOf notifies readers only when the Boolean flips. For example, moving from Home
    // to Me keeps it true, so the bar is not recomposed. A null entry gives false.
    val showBottomScreens by remember {
        derivedStateOf {
            val needShowBottomBarRoutes = listOf(
                Destinations.Home.route,
                Destinations.Me.route,
                "eq_route",
                "history_devices_route",
            )
            needShowBottomBarRoutes.contains(currentBackStackEntryState.value?.destination?.route)
        }
    }
    // Handed down to the nav content so it can hide the bar even on a listed route. The bar needs
    // both this flag and the route check to be true.
    val showBottomBar = remember { mutableStateOf(true) }

    Scaffold(bottomBar = {

        // 除此 之 外 禁止bottomBar重组
        val showBottomBarFinalState by remember {
            derivedStateOf { showBottomScreens && showBottomBar.value }
        }
        AnimatedVisibility(
            visible = showBottomBarFinalState,
            enter = fadeIn() + slideInVertically(initialOffsetY = { it }),
            exit = fadeOut() + slideOutVertically(targetOffsetY = { it })
        ) {
            MainScreenBottomBarContent(model)
        }

    }) {
        Timber.d("@@@MainScreen: ${model.navController.currentBackStackEntry?.destination?.route}")

        // The same padding is also passed directly as a parameter, so content can use either the
        // argument or the local.
        CompositionLocalProvider(LocalPaddingValues provides it) {
            MainScreenNavContent(it, model, homeViewModel, finish, showBottomBar)
        }
    }
}

@Composable
private fun VersionDialog(
    model: MainViewModel,
    context: Context
) {
    // 版本更新
    val needForcedUpgrade = remember { model.needForcedUpgrade.value }
    val newVersion = remember { model.newVersion.value }
    UpdateVersionDialog(newVersion, needForcedUpgrade, onConfirm = {
        model.jumpToAppStore(context)
    }, onClose = {
        model.needUpdate.value = false
    }, onDismissRequest = {
        model.needUpdate.value = false
    })
}

@Composable
internal fun BottomNavigationBar(viewModel: MainViewModel) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        HorizontalDivider(color = if (isSystemInDarkTheme()) bottomDividerColor_N else bottomDividerColor)
        NavigationBar(
            tonalElevation = NavigationBarDefaults.Elevation,
            windowInsets = NavigationBarDefaults.windowInsets,
            containerColor = MaterialTheme.colorScheme.background,
            contentColor = MaterialTheme.colorScheme.primary
        ) {
            // Observing the entry as state recomposes the items on each navigation, so the
            // selected tab follows the current route.
            val state = viewModel.navController.currentBackStackEntryAsState()

            NavigationBarItems(
                this@NavigationBar,
                viewModel,
                state.value
            )
        }
    }
}

@Composable
private fun NavigationBarItems(
    scope: RowScope,
    model: MainViewModel,
    entry: NavBackStackEntry?
) {
    model.navBars.forEach { baseUiBottomBar ->
        val selected = remember(entry) {  //   这里禁止判断属于哪个父节点 ，你的子孙有n多代
            entry?.destination?.route == baseUiBottomBar.route
        }

        val colors = NavigationBarItemDefaults.colors(
            indicatorColor = MaterialTheme.colorScheme.background
        )

        scope.NavigationBarItem(
            selected = selected,
            onClick = {
                model.navController.navigate(baseUiBottomBar.route) {
                    // Popping back to the graph's start destination while saving the popped state
                    // keeps tabs from stacking. launchSingleTop avoids a second copy on reselect,
                    // and restoreState brings back that tab's saved stack.
                    popUpTo(model.navController.graph.startDestinationId) {
                        saveState = true
                    }
                    launchSingleTop = true
                    restoreState = true
                }
            },
            icon = {
                Icon(
                    painter = painterResource(id = baseUiBottomBar.icon),
                    contentDescription = stringResource(id = baseUiBottomBar.label),
                    tint = if (selected) soundpeatsBlue else mainIconColor
                )
            },
            colors = colors
        )
    }
}

/**
 * Returning Nothing lets this call serve as the default factory for a CompositionLocal of any
 * type.
 */
private fun noLocalProvidedFor(name: String): Nothing {
    error("CompositionLocal $name not present")
}
