/*
 * Fills the main screen's bottom bar slot, inside an AnimatedVisibility scope, by drawing
 * BottomNavigationBar for the given MainViewModel.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import com.prirolin.peats.peats.ui.viewModel.MainViewModel

@Composable
internal fun AnimatedVisibilityScope.MainScreenBottomBarContent(viewModel: MainViewModel) {
    BottomNavigationBar(viewModel)
}
