/*
 * Hosts the main navigation graph inside the padding supplied by the caller. It wires the
 * MainViewModel's navController and the HomeViewModel into MainNav. The bottom bar's visibility is
 * a MutableState owned by the caller, and MainNav reports changes through a callback that writes
 * into it.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.prirolin.peats.peats.ui.navigation.MainNav
import com.prirolin.peats.peats.ui.viewModel.HomeViewModel
import com.prirolin.peats.peats.ui.viewModel.MainViewModel

@OptIn(ExperimentalAnimationApi::class, ExperimentalFoundationApi::class, ExperimentalMaterialApi::class)
@Composable
internal fun MainScreenNavContent(
    paddingValues: PaddingValues,
    viewModel: MainViewModel,
    homeViewModel: HomeViewModel,
    finish: () -> Unit,
    showBottomBar: MutableState<Boolean>
) {
    // Only writes the state when the visibility actually changes
    val onShowBottomBarChange: (Boolean) -> Unit = remember {
        { show: Boolean ->
            if (showBottomBar.value != show) {
                // The lambda is remembered without keys, so it stays bound to the showBottomBar
                // passed in the first composition.
                showBottomBar.value = show
            }
        }
    }
    // The visibility callback is passed positionally as MainNav's last argument.
    MainNav(
        modifier = Modifier.padding(paddingValues),
        navController = viewModel.navController,
        viewModel = homeViewModel,
        finish = finish,
        onShowBottomBarChange
    )
}
