/*
 * Lays out the Me screen as a column: a header, a grid of shortcuts and a list, separated by
 * spacers. It holds no state of its own. Every click is forwarded to the caller's lambdas, so
 * whoever builds this decides what each tap does.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.prirolin.peats.peats.mvi.MeScreenState
import com.prirolin.peats.peats.mvi.MenuItemUiState

@Composable
internal fun MeScreenBody(
    modifier: Modifier,
    state: MeScreenState,
    isSystemInDarkTheme: Boolean,
    onHeaderClick: () -> Unit,
    onQuestionClick: () -> Unit,
    onNoticeClick: () -> Unit,
    onBackupClick: () -> Unit,
    onItemClick: (MenuItemUiState.Common) -> Unit,
    onStarClick: () -> Unit,
    onOpenBrowser: () -> Unit,
    onOpenUrl: () -> Unit,
    signIn: () -> Unit,
    signOut: () -> Unit,
    theme: (Boolean) -> Unit,
) {
    Column(modifier = modifier) {
        // The header receives the sign-in, sign-out and theme callbacks along with the dark-theme
        // flag.
        BasicMeHeader(
            state = state,
            isSystemInDarkTheme = isSystemInDarkTheme,
            onBackupClick = onBackupClick,
            onHeaderClick = onHeaderClick,
            signIn = signIn,
            signOut = signOut,
            theme = theme
        )

        Spacer(modifier = Modifier.atLeastSpace())
        // onQuestionClick is wrapped in a new lambda for content, while onNoticeClick is passed
        // unchanged as detail.
        GridItems(
            onStarClick = onStarClick,
            content = { onQuestionClick() },
            detail = onNoticeClick
        )

        Spacer(modifier = Modifier.atLeastSpace())
        // The names cross over here: onOpenBrowser is passed as item, and onOpenUrl is passed as
        // NormalList's onOpenBrowser.
        NormalList(
            state = state,
            onItemClick = onItemClick,
            item = onOpenBrowser,
            onOpenBrowser = onOpenUrl
        )
    }
}
