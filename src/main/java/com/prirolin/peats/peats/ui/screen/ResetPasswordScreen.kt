/*
 * Shows a password-reset form as a navigation destination and connects it to its view model.
 * navigateResetPassword pushes the route, and resetPasswordScreen registers the composable under
 * that same route. ResetPasswordScreenRoute collects state from a Hilt-provided
 * ResetPasswordViewModel and passes it, with the model's handlers, to the stateless
 * ResetPasswordScreen. Text changes and button taps go to the view model, which emits new state
 * that is drawn again. popBack is used by both the title's back action and the reset action.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.prirolin.peats.R
import com.prirolin.peats.common.constant.Destinations
import com.prirolin.peats.peats.mvi.ResetPasswordScreenState
import com.prirolin.peats.peats.ui.compostion.CommonButton
import com.prirolin.peats.peats.ui.compostion.CommonTitleView
import com.prirolin.peats.peats.ui.compostion.DefaultSpacer
import com.prirolin.peats.peats.ui.compostion.EmailTextField
import com.prirolin.peats.peats.ui.compostion.PasswordTextField
import com.prirolin.peats.peats.ui.compostion.VerificationCodeTextField
import com.prirolin.peats.peats.ui.viewModel.ResetPasswordViewModel

/**
 * Uses the same route string that resetPasswordScreen registers, so the two must stay in step or
 * navigation finds no destination.
 */
fun NavController.navigateResetPassword() {
    navigate(Destinations.ResetPassword.route)
}

fun NavGraphBuilder.resetPasswordScreen(modifier: Modifier, popBack: () -> Unit) {
    composable(route = Destinations.ResetPassword.route) {
        ResetPasswordScreenRoute(modifier, popBack)
    }
}

/**
 * hiltViewModel here is scoped to the navigation back stack entry, so the model lives as long as
 * this destination stays on the stack.
 */
@Composable
fun ResetPasswordScreenRoute(
    modifier: Modifier,
    popBack: () -> Unit,
    model: ResetPasswordViewModel = hiltViewModel()
) {
    // The initial() state is shown until state first emits, and collection pauses while the
    // lifecycle is below STARTED.
    val state by model.state.collectAsStateWithLifecycle(ResetPasswordScreenState.initial())
    ResetPasswordScreen(
        modifier = modifier,
        state = state,
        onEmailChange = model::onEmailChange,
        onCodeChange = model::onCodeChange,
        sendVerificationCode = model::sendVerificationCode,
        onPasswordChange = model::onPasswordChange,
        onChangeShowCiphertext = model::onChangeShowCiphertext,
        onResetPassword = model::onResetPassword,
        popBack = popBack
    )
}

/**
 * Holds no state of its own: every value comes from state, and every user action goes out through
 * a callback.
 */
@Composable
fun ResetPasswordScreen(
    modifier: Modifier,
    state: ResetPasswordScreenState,
    onEmailChange: (String) -> Unit,
    onCodeChange: (String) -> Unit,
    sendVerificationCode: () -> Unit,
    onPasswordChange: (String) -> Unit,
    onChangeShowCiphertext: () -> Unit,
    onResetPassword: (() -> Unit) -> Unit,
    popBack: () -> Unit,

    ) {
    // The outer padding comes from the LocalPaddingValues composition local, not from the caller's
    // modifier.
    Column(
        modifier = modifier.fillMaxSize().padding(LocalPaddingValues.current),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        DefaultSpacer(height = 96.dp)
        CommonTitleView(title = stringResource(id = R.string.string_reset_password)) { popBack() }
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            DefaultSpacer(height = 30.dp)
            EmailTextField(
                value = state.currentEmail,
                tips = stringResource(state.emailTips),
                onValueChange = onEmailChange
            )
            DefaultSpacer(height = 20.dp)
            VerificationCodeTextField(
                value = state.currentVerificationCode,
                enable = state.enableSendCode,
                tips = stringResource(state.codeTips),
                changeValue = onCodeChange,
                codeButtonContent = stringResource(id = state.codeBtnContent).format(state.downTime.toString()),
                sendCode = sendVerificationCode,
            )
            DefaultSpacer(height = 20.dp)
            PasswordTextField(
                value = state.currentPassword,
                tips = stringResource(state.passwordTips),
                showCiphertext = state.showCiphertext,
                onVisibilityClick = onChangeShowCiphertext,
                changeValue = onPasswordChange
            )
            // The weighted spacer takes all leftover height in the inner column, which pushes the
            // button to the bottom and leaves nothing for the center arrangement to spread out.
            Spacer(modifier = Modifier.weight(1f))
            CommonButton(
                text = stringResource(id = state.resetPasswordButtonContent).format(state.downTime.toString()),
                onClick = { onResetPassword { popBack() } }
            )
            DefaultSpacer(height = 40.dp)
        }
    }
}
