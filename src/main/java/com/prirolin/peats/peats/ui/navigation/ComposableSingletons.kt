package com.prirolin.peats.peats.ui.navigation

import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import com.prirolin.peats.peats.ui.screen.MainScreen
import timber.log.Timber

// Root content of the app: the main screen with default arguments.
internal val peatsAppContent: @Composable () -> Unit = {
    Timber.d("@@@PeatsTheme")
    MainScreen(homeViewModel = hiltViewModel())
}
