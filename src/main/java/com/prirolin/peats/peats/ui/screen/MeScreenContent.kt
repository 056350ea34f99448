/*
 * Collects the MeViewModel's state and passes it to MeScreenBody inside a vertically scrollable
 * column. The system dark-theme setting is read during composition and passed down along with the
 * callbacks.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import com.prirolin.peats.peats.mvi.MenuItemUiState
import com.prirolin.peats.peats.ui.viewModel.MeViewModel

/**
 * 内容
 */
@Composable
private fun MeScreenContent(
    modifier: Modifier = Modifier,
    userId: () -> Unit,
    onQuestionClick: () -> Unit,
    onNoticeClick: () -> Unit,
    onCommonClick: (MenuItemUiState.Common) -> Unit,
    onStarClick: () -> Unit,
    onOpenBrowserClick: () -> Unit,
    onOpenUrlClick: () -> Unit,
    signIn: () -> Unit,
    signOut: () -> Unit,
    theme: (Boolean) -> Unit,
    viewModel: MeViewModel
) {
    // collectAsState recomposes this function each time the view model's state emits a new value.
    val state by viewModel.state.collectAsState()

    // Scrolling is added here, so MeScreenBody lays out its content at full height and does not
    // scroll on its own.
    Column(
        modifier = modifier
            .verticalScroll(rememberScrollState())
    ) {
        // userId serves as the header click. Backup clicks get an empty lambda, so they do nothing
        // on this screen.
        MeScreenBody(
            modifier = Modifier,
            state = state,
            isSystemInDarkTheme = isSystemInDarkTheme(),
            onHeaderClick = userId,
            onQuestionClick = onQuestionClick,
            onNoticeClick = onNoticeClick,
            onBackupClick = {},
            onItemClick = onCommonClick,
            onStarClick = onStarClick,
            onOpenBrowser = onOpenBrowserClick,
            onOpenUrl = onOpenUrlClick,
            signIn = signIn,
            signOut = signOut,
            theme = theme
        )
    }
}
