/*
 * Builds the settings screen and registers it as a navigation destination. The route composable
 * reads settings state from the injected view model and hands it to a stateless screen. The screen
 * shows the menu list, a sign-out button and a confirm dialog. Only confirming the dialog starts
 * logout, and the view model's callback then runs the login navigation.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import com.prirolin.peats.R
import com.prirolin.peats.common.constant.Destinations
import com.prirolin.peats.peats.mvi.MenuItemUiState
import com.prirolin.peats.peats.mvi.SettingScreenState
import com.prirolin.peats.peats.ui.compostion.CommonButton
import com.prirolin.peats.peats.ui.compostion.DoubleButtonDialog
import com.prirolin.peats.peats.ui.compostion.MenuItemView
import com.prirolin.peats.peats.ui.compostion.MenuText
import com.prirolin.peats.peats.ui.compostion.CommonTitleView
import com.prirolin.peats.peats.ui.compostion.paddingLR
import com.prirolin.peats.peats.ui.viewModel.SettingViewModel

/**
 * Navigates to the same route string that settingScreen registers, so the two must stay in sync.
 */
fun NavController.navigateSetting(navOptions: NavOptions? = null) {
    this.navigate(Destinations.Me.Setting.route, navOptions = navOptions)
}

fun NavGraphBuilder.settingScreen(
    modifier: Modifier,
    toAccountSecurity: () -> Unit,
    toLanguage: () -> Unit,
    toLogin: () -> Unit,
    onBack: () -> Unit
) {
    // Every navigation callback is passed through unchanged; this graph entry only wires the route
    // to SettingScreenRoute.
    composable(route = Destinations.Me.Setting.route) {
        SettingScreenRoute(modifier, toAccountSecurity, toLanguage, toLogin, onBack)
    }
}


@Composable
fun SettingScreenRoute(
    modifier: Modifier = Modifier,
    toAccountSecurity: () -> Unit,
    toLanguage: () -> Unit,
    toLogin: () -> Unit,
    onBack: () -> Unit,
    model: SettingViewModel = hiltViewModel(),
) {
    // Until the flow emits, the screen renders SettingScreenState.default, so the first frame
    // shows the default items.
    val state by model.state.collectAsStateWithLifecycle(initialValue = SettingScreenState.default)
    // Keyed on model and toLogin, so the same lambda is reused across recompositions unless one of
    // them changes.
    val onLogout: () -> Unit = remember(model, toLogin) {
        {
            // The login navigation runs only when the view model invokes this callback, not
            // immediately on confirm.
            model.onLogout {
                toLogin()
            }
        }
    }
    SettingScreen(state, modifier, toAccountSecurity, toLanguage, onLogout = onLogout, onBack)
}


@Composable
fun SettingScreen(
    state: SettingScreenState,
    modifier: Modifier,
    toAccountSecurity: () -> Unit,
    toLanguage: () -> Unit,
    onLogout: () -> Unit,
    onBack: () -> Unit
) {

    // The dialog visibility lives only in this composition, not in the view model state, so it is
    // reset when the screen leaves composition.
    var showDialog by remember {
        mutableStateOf(false)
    }

    Column(
        modifier = modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CommonTitleView(title = stringResource(id = R.string.string_setting)) {
            onBack.invoke()
        }
        Column(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            //setting list
            SettingItems(items = state.items, toAccountSecurity = toAccountSecurity, toLanguage = toLanguage)
            Spacer(modifier = Modifier.weight(1f))
            //logout
            CommonButton(text = stringResource(R.string.string_singout)) {
                // Sign-out only opens the confirmation dialog; logout itself waits for onConfirm.
                showDialog = true
            }
            Spacer(modifier = Modifier.height(40.dp))
            //logout dialog
            DoubleButtonDialog(
                showDialog = showDialog,
                onDismiss = {
                    showDialog = false
                },
                onConfirm = {
                    onLogout()
                }
            )
        }
    }
}

@Composable
fun SettingItems(
    items: List<MenuItemUiState.SettingItem>,
    toAccountSecurity: () -> Unit,
    toLanguage: () -> Unit,
) {
    Column(modifier = Modifier
        .fillMaxWidth()
        .paddingLR(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Clicks are routed by comparing each item's string resource id with the ids of the first
        // two items. Checks run in order, so if two items share an id, both open account security.
        // For example, with three items, clicking the third matches neither id and does nothing.
        items.forEach { setting ->
            MenuItemView(onClick = {
                when (setting.title) {
                    items[0].title -> {
                        toAccountSecurity.invoke()
                    }

                    // items[1] is read only when the clicked item's id differs from the first
                    // item's id. A one-item list therefore never evaluates this branch.
                    items[1].title -> {
                        toLanguage.invoke()
                    }
                    else -> {}
                }
            }) {
                // title is a string resource id and is resolved to text here.
                MenuText(text = stringResource(id = setting.title))
            }
        }
    }
}




@Preview
@Composable
fun SettingScreenPreview() {
    // The preview uses the default state and no-op callbacks, so taps in the preview have no
    // effect.
    val state = SettingScreenState.default
    val modifier = Modifier.padding(12.dp)
    SettingScreen(state, modifier, {}, {}, {}, {})
}
