/*
 * Shows the login screen and wires it into navigation. The graph extension registers the login
 * route, and the route composable collects LoginViewModel state and hands it to the stateless
 * LoginScreen, along with callbacks that point back at the view model. User input travels through
 * those callbacks to the view model, which emits a new LoginScreenState that recomposes the
 * layout. A privacy-details overlay is stacked over the form and is shown or hidden only through
 * the state's showPrivacy flag.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import com.prirolin.peats.R
import com.prirolin.peats.common.constant.Destinations
import com.prirolin.peats.peats.mvi.LoginScreenState
import com.prirolin.peats.peats.ui.compostion.CommonButton
import com.prirolin.peats.peats.ui.compostion.DefaultSpacer
import com.prirolin.peats.peats.ui.compostion.EmailTextField
import com.prirolin.peats.peats.ui.compostion.PasswordTextField
import com.prirolin.peats.peats.ui.compostion.PrivacyPolicyDetailsScreen
import com.prirolin.peats.peats.ui.compostion.UnderlinedText
import com.prirolin.peats.peats.ui.theme.PeatsTheme
import com.prirolin.peats.peats.ui.viewModel.LoginViewModel

/**
 * When navOptions is null, the navigation library's default options apply.
 */
fun NavController.navigateLogin(navOptions: NavOptions? = null) =
    navigate(Destinations.Login.route, navOptions)

/**
 * The navigation callbacks are passed through unchanged, so the host graph decides where register,
 * reset password and main lead.
 */
fun NavGraphBuilder.loginScreen(
    modifier: Modifier,
    navigateRegister: () -> Unit,
    navigateResetPassword: () -> Unit,
    navigateMain: () -> Unit
) = composable(
    Destinations.Login.route
) {
    LoginScreenRoute(
        modifier = modifier,
        navigateRegister = navigateRegister,
        navigateResetPassword = navigateResetPassword,
        navigateMain = navigateMain
    )
}

@Composable
fun LoginScreenRoute(
    modifier: Modifier,
    navigateRegister: () -> Unit,
    navigateResetPassword: () -> Unit,
    navigateMain: () -> Unit,
    model: LoginViewModel = hiltViewModel()
) {
    // The initial state gives the first composition a value before the flow emits. Collection
    // follows the lifecycle, so it pauses while the screen is below STARTED.
    val uiState by model.state.collectAsStateWithLifecycle(LoginScreenState.initial())
    // Each lambda is remembered against the model and, where used, the navigation callback, so the
    // instances stay stable across recompositions and LoginScreen's parameters compare equal.
    // Reset password and register do not navigate directly; both pass their navigation callback to
    // model.saveTempEmail, and login passes navigateMain to model.onLogin.
    LoginScreen(
        modifier = modifier,
        state = uiState,
        onEmailChange = remember(model) { model::onEmailChange },
        setShowCiphertext = remember(model) { model::setShowCiphertext },
        onPasswordChange = remember(model) { model::onPasswordChange },
        onResetPassword = remember(model, navigateResetPassword) { { model.saveTempEmail(navigateResetPassword) } },
        onRegister = remember(model, navigateRegister) { { model.saveTempEmail(navigateRegister) } },
        onLogin = remember(model, navigateMain) { { model.onLogin(navigateMain) } },
        showPrivacyAgreementContent = remember(model) { model::showPrivacyContent },
        checkedAgreePrivacy = remember(model) { model::checkedPrivacy },
    )
}


/**
 * Holds no state of its own. Every value it draws comes from state, and every change goes out
 * through a callback. This lets the preview drive it with the initial state and no-op callbacks.
 */
@Composable
fun LoginScreen(
    modifier: Modifier,
    state: LoginScreenState = LoginScreenState.initial(),
    onEmailChange: (String) -> Unit,
    setShowCiphertext: (Boolean) -> Unit,
    onPasswordChange: (String) -> Unit,
    onResetPassword: () -> Unit,
    onRegister: () -> Unit,
    onLogin: () -> Unit,
    showPrivacyAgreementContent: (Boolean) -> Unit,
    checkedAgreePrivacy: (Boolean) -> Unit,
) {
    // The Box layers its children, and the AnimatedVisibility is placed after the form column, so
    // the privacy overlay draws on top of the form.
    Box(
        modifier = modifier.fillMaxSize()
    ) {
        Column(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.background)
                .padding(top = 96.dp)
        ) {
            Text(
                text = stringResource(id = R.string.string_login),
                modifier = Modifier.align(alignment = Alignment.CenterHorizontally),
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 30.sp,
            )
            // weight(1f) lets this column take the height the title and button leave free, which
            // keeps the login button and its 80dp spacer at the bottom.
            Column(
                modifier = Modifier
                    .padding(top = 30.dp)
                    .weight(1f)
            ) {
                EmailTextField(
                    value = state.email,
                    tips = stringResource(id = state.emailTips),
                    onValueChange = onEmailChange
                )
                // The visibility toggle sends the negation of the current flag. For example, if
                // showCiphertext is true, a click calls setShowCiphertext(false).
                PasswordTextField(
                    value = state.password,
                    tips = stringResource(id = state.passwordTips),
                    showCiphertext = state.showCiphertext,
                    onVisibilityClick = { setShowCiphertext(!state.showCiphertext) },
                    changeValue = onPasswordChange
                )
                Row(
                    modifier = Modifier.padding(horizontal = 26.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    UnderlinedText(
                        text = stringResource(id = R.string.string_forget_the_password),
                        onClick = onResetPassword
                    )
                    // This empty weighted Surface takes up the row's leftover width, which pushes
                    // the register link against the right-hand padding.
                    Surface(
                        modifier = Modifier.weight(1f)
                    ) {}
                    Row(
                        verticalAlignment = Alignment.Top
                    ) {
                        UnderlinedText(
                            text = stringResource(id = R.string.go_to_register),
                            onClick = onRegister
                        )
                    }
                }
                Spacer(modifier = Modifier.height(30.dp))
                // Tapping the policy asks to show the overlay by passing true. Checkbox changes
                // are forwarded unchanged to checkedAgreePrivacy.
                PrivacyView(
                    modifier = Modifier.padding(horizontal = 26.dp),
                    agreePrivacy = state.checkedAgreePrivacy,
                    onPrivacyClick = { showPrivacyAgreementContent(true) },
                    onAgreeChange = checkedAgreePrivacy
                )
            }
            CommonButton(text = stringResource(id = R.string.string_login), onClick = onLogin)
            DefaultSpacer(height = 80.dp)
        }
        // expandIn starts from IntSize(full width, 0), so the overlay grows downward at full
        // width. shrinkOut collapses it back to zero height.
        AnimatedVisibility(
            visible = state.showPrivacy,
            enter = fadeIn() + expandIn { IntSize(it.width, 0) },
            exit = shrinkOut { IntSize(it.width, 0) } + fadeOut()
        ) {
            // The BackHandler is active only while the overlay content is composed. While it is, a
            // back press closes the overlay, the same as dismiss, instead of leaving the screen.
            BackHandler {
                showPrivacyAgreementContent(false)
            }
            PrivacyPolicyDetailsScreen(
                state.argsPrivacyContent,
                dismiss = { showPrivacyAgreementContent(false) }
            )
        }
    }
}

@Preview
@Composable
fun LoginPreview() {
    // The preview is wrapped in PeatsTheme so that the MaterialTheme colours the layout reads
    // resolve the same way they do in the app.
    PeatsTheme {
        LoginScreen(
            modifier = Modifier,
            state = LoginScreenState.initial(),
            onEmailChange = {},
            setShowCiphertext = {},
            onPasswordChange = {},
            onResetPassword = {},
            onRegister = {},
            onLogin = {},
            showPrivacyAgreementContent = {},
            checkedAgreePrivacy = {}
        )
    }
}
