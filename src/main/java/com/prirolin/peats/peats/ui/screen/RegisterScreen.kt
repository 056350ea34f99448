/*
 * Renders the account registration form with Jetpack Compose and wires it into navigation.
 * RegisterScreenRoute reads the state from RegisterViewModel and passes the view-model methods
 * down to the stateless RegisterScreen, so data flows down as RegisterScreenState and user events
 * flow back up as callbacks. RegisterScreen stacks three overlays above the scrolling form, each
 * shown only while its state flag is set: the animated privacy-policy page, the undismissable
 * post-registration login dialog, and the loading indicator. PrivacyView, SubscribeNewsView and
 * ChannelView hold no state of their own and report every change through their callbacks.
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
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import com.prirolin.peats.R
import com.prirolin.peats.common.constant.Destinations
import com.prirolin.peats.peats.data.enums.BuyChannelEnum
import com.prirolin.peats.peats.mvi.RegisterScreenState
import com.prirolin.peats.peats.ui.compostion.CommonButton
import com.prirolin.peats.peats.ui.compostion.CommonTitleView
import com.prirolin.peats.peats.ui.compostion.DefaultSpacer
import com.prirolin.peats.peats.ui.compostion.EmailTextField
import com.prirolin.peats.peats.ui.compostion.Loading
import com.prirolin.peats.peats.ui.compostion.PasswordTextField
import com.prirolin.peats.peats.ui.compostion.PrivacyPolicyDetailsScreen
import com.prirolin.peats.peats.ui.compostion.VerificationCodeTextField
import com.prirolin.peats.peats.ui.viewModel.RegisterViewModel

/**
 * Navigates to the registration route, passing any NavOptions (such as popUpTo or launchSingleTop)
 * straight to NavController.navigate.
 */
fun NavController.navigateRegister(navOptions: NavOptions? = null) =
    navigate(Destinations.Register.route, navOptions)

/**
 * Registers the registration destination in the graph; the three host callbacks are forwarded
 * unchanged to the route composable.
 */
fun NavGraphBuilder.registerScreen(
    modifier: Modifier,
    navigateMain: () -> Unit,
    onBack: () -> Unit
) = composable(Destinations.Register.route) {
    // Arguments are positional and follow RegisterScreenRoute's order (onBack before
    // navigateMain), which differs from this function's order, so reordering them would swap the
    // two callbacks.
    RegisterScreenRoute(modifier, onBack, navigateMain)
}

/**
 * Connects the view model to RegisterScreen; the view model comes from Hilt by default, and a
 * different instance can be passed in.
 */
@Composable
fun RegisterScreenRoute(
    modifier: Modifier,
    onBack: () -> Unit,
    navigateMain: () -> Unit,
    model: RegisterViewModel = hiltViewModel(),
) {
    // Until the flow emits, RegisterScreenState.initial() is shown, and collection pauses while
    // the lifecycle is below STARTED, so state changes made in the background appear on return.
    val state by model.state.collectAsStateWithLifecycle(RegisterScreenState.initial())
    RegisterScreen(
        modifier = modifier,
        state = state,
        onEmailChange = model::onEmailChange,
        onCodeChange = model::onCodeChange,
        onSendCode = model::sendVerificationCode,
        onChangeShowCiphertext = model::onChangeShowCiphertext,
        onPasswordChange = model::onPasswordChange,
        onSelectBuyChannel = model::selectBuyChannel,
        onShowPrivacyContent = model::showPrivacyContent,
        onAgreePrivacy = model::setAgreePrivacy,
        onSubscribeNews = model::onSubscribeNews,
        onRegister = {
            model.onRegister {
               // Login starts from the block handed to model.onRegister, so it runs only when the
               // view model invokes that block, and navigateMain is passed on to login.
               model.login(navigateMain)
            }
        },
        onLogin = { model.login(navigateMain) },
        onVipCodeChange = model::onVipCodeChange,
        onBack = onBack
    )
}

/**
 * Stateless: every value shown comes from state and every edit goes to a callback; onSubscribeNews
 * has no default, so each caller must supply it.
 */
@Composable
fun RegisterScreen(
    modifier: Modifier,
    state: RegisterScreenState = RegisterScreenState.initial(),
    onEmailChange: (String) -> Unit = {},
    onCodeChange: (String) -> Unit = {},
    onSendCode: () -> Unit = {},
    onChangeShowCiphertext: (Boolean) -> Unit = {},
    onPasswordChange: (String) -> Unit = {},
    onSelectBuyChannel: (BuyChannelEnum) -> Unit = {},
    onShowPrivacyContent: (Boolean) -> Unit = {},
    onAgreePrivacy: (Boolean) -> Unit = {},
    onSubscribeNews: (Boolean) -> Unit,
    onRegister: (() -> Unit) -> Unit = {},
    onLogin: () -> Unit = {},
    onVipCodeChange: (String) -> Unit = {},
    onBack: () -> Unit = {},
) {
    // Children of this Box are drawn in order, so the privacy overlay and the countdown dialog
    // declared after the Column sit above the form.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // The form scrolls vertically, so it stays reachable on short screens or when the keyboard
        // is open.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            Spacer(modifier = Modifier.height(96.dp))
            CommonTitleView(title = stringResource(id = R.string.string_title_register)) {
                onBack()
            }
            Spacer(modifier = Modifier.height(68.dp))
            // The tip comes from state.emailTips, a string resource id, so the view model chooses
            // which message appears under the field.
            EmailTextField(
                value = state.email,
                tips = stringResource(id = state.emailTips),
                onValueChange = onEmailChange
            )
            Spacer(modifier = Modifier.height(10.dp))
            // The button label is a resource format string filled with verCodeCountdownMsg;
            // String.format ignores extra arguments, so a resource with no placeholder simply
            // drops the countdown text.
            VerificationCodeTextField(
                value = state.code,
                enable = state.enable,
                tips = stringResource(id = state.codeTips),
                changeValue = onCodeChange,
                codeButtonContent = String.format(stringResource(state.codeButtonContent), state.verCodeCountdownMsg),
                sendCode = onSendCode
            )
            // The visibility icon negates the current showCiphertext and reports the result; the
            // field redraws only after the new state comes back down.
            PasswordTextField(
                value = state.password,
                tips = stringResource(id = state.passwordTips),
                showCiphertext = state.showCiphertext,
                onVisibilityClick = { onChangeShowCiphertext(!state.showCiphertext) },
                changeValue = onPasswordChange
            )
            // The selected purchase channel is shown from state, and a tap reports the new choice
            // upward.
            ChannelView(state.buyChannel, onSelectBuyChannel)

            AnimatedVisibility(
                visible = state.showVipCode
            ) {
                Spacer(modifier = Modifier.height(0.dp))
            }

            Spacer(modifier = Modifier.height(30.dp))
            // The privacy link only asks the view model to show the overlay (true); the checkbox
            // reports agreement separately.
            PrivacyView(
                Modifier.padding(start = 32.dp),
                agreePrivacy = state.agreePrivacy,
                onPrivacyClick = { onShowPrivacyContent(true) },
                onAgreeChange = onAgreePrivacy
            )
            Spacer(modifier = Modifier.height(10.dp))
            SubscribeNewsView(
                Modifier.padding(start = 32.dp),
                subscribeNews = state.subscribeNews,
                onSubscribeNews = onSubscribeNews
            )
            Spacer(modifier = Modifier.height(20.dp))
            // The completion block handed to onRegister is onBack, so the screen leaves itself
            // whenever that block is invoked.
            CommonButton(text = stringResource(R.string.string_title_register)) {
                onRegister { onBack() }
            }
            Spacer(modifier = Modifier.height(96.dp))
        }

        // Enter starts at full width and zero height and grows to full size while fading in; exit
        // does the reverse, so the policy page unrolls vertically.
        val transition = fadeIn()
        val enter = transition.plus(
            expandIn { size ->
                IntSize(size.width, 0)
            },
        )
        val exit = shrinkOut { size -> IntSize(size.width, 0) }.plus(
            fadeOut()
        )
        // The policy page covers the form only while showPrivacyContent is true; its close action
        // and system Back both report false.
        AnimatedVisibility(
            visible = state.showPrivacyContent,
            enter = enter,
            exit = exit,
        ) {
            // This handler exists only while the overlay content is composed, so Back closes the
            // policy page instead of leaving the screen and goes back to normal once the page is
            // gone.
            BackHandler {
               onShowPrivacyContent(false)
            }

            PrivacyPolicyDetailsScreen(
                privacyPolicyText = state.privacyContent
            ) {
                onShowPrivacyContent(false)
            }
        }

        // The login dialog appears once showCountdown is true and stays until that flag is
        // cleared.
        if (state.showCountdown) {
            ToLoginCountDownView(state, onLogin)
        }
    }
    // The loading indicator is emitted after the Box, outside it, so it is not clipped by the
    // Box's modifier.
    if (state.isLoading) {
        Loading(
            stringResource(R.string.string_loading_str),
            R.string.string_null_string
        )
    }
}

/**
 * A checkbox and a label on one row; the checked value stays with the caller, and each toggle is
 * reported through onSubscribeNews.
 */
@Composable
fun SubscribeNewsView(modifier: Modifier, subscribeNews: Boolean, onSubscribeNews: (Boolean) -> Unit) {
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The checkbox is fixed at 26dp with a 2dp inset, and its unchecked outline uses the same
        // outline color as the label.
        Checkbox(
            checked = subscribeNews,
            onCheckedChange = onSubscribeNews,
            modifier = Modifier
                .size(26.dp)
                .padding(2.dp),
            colors = CheckboxDefaults.colors(
                uncheckedColor = MaterialTheme.colorScheme.outline
            )
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text(
            text = stringResource(R.string.string_subscribe_soundpeats_news),
            color = MaterialTheme.colorScheme.outline,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}

/**
 * A checkbox followed by a sentence in which only the policy phrase is styled as a link and opens
 * the policy through onPrivacyClick.
 */
@Composable
fun PrivacyView(
    modifier: Modifier = Modifier,
    agreePrivacy: Boolean,
    onPrivacyClick: () -> Unit = {},
    onAgreeChange: (Boolean) -> Unit = {},
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Checkbox(
            checked = agreePrivacy,
            onCheckedChange = onAgreeChange,
            modifier = Modifier
                .size(26.dp)
                .padding(2.dp),
            colors = CheckboxDefaults.colors(
                uncheckedColor = MaterialTheme.colorScheme.outline
            )
        )
        Spacer(modifier = Modifier.width(6.dp))
        val annotatedString = buildAnnotatedString {
            val text = stringResource(R.string.string_agree_privacy_tips_) + " " +
                    stringResource(R.string.string_privacy_agreement) +
                    stringResource(R.string.string_juhao)
            append(text)

            // indexOf returns the first match, so if the tip text itself contains the phrase, the
            // link styling lands on that earlier copy.
            val startIndex =
                text.indexOf(stringResource(R.string.string_privacy_agreement))
            val endIndex =
                (startIndex + stringResource(R.string.string_privacy_agreement).length)

            // end is exclusive and set to length - 1, so the final punctuation character keeps the
            // base text color rather than the outline color.
            addStyle(
                SpanStyle(color = MaterialTheme.colorScheme.outline),
                start = 0,
                end = text.length - 1
            )
            // Added after the outline style, so over the phrase range the primary color and
            // underline take precedence.
            addStyle(
                SpanStyle(
                    color = MaterialTheme.colorScheme.primary,
                    textDecoration = TextDecoration.Underline
                ),
                start = startIndex,
                end = endIndex
            )
            // The tag must match the one used in onClick; the annotation value is never read.
            addStringAnnotation(
                tag = "clickable",
                annotation = "clickableAnn",
                start = startIndex,
                end = endIndex
            )
        }
        // onClick receives the tapped character offset; only offsets inside the annotated range
        // return an annotation, so taps on the rest of the sentence do nothing and agreement
        // changes only through the checkbox.
        ClickableText(
            text = annotatedString,
            style = MaterialTheme.typography.bodyLarge,
            onClick = { offset ->
                annotatedString
                    .getStringAnnotations(tag = "clickable", offset, offset)
                    .firstOrNull()?.let {
                        onPrivacyClick()
                    }
            }
        )
    }
}

@Composable
private fun ToLoginCountDownView(
    state: RegisterScreenState,
    onLogin: () -> Unit
) {
    // Back and outside taps are both disabled and onDismissRequest is empty, so the dialog stays
    // until the user logs in or showCountdown is cleared.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        )
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // A fixed 300x260dp card with rounded corners whose content sits at the bottom.
            Column(
                modifier = Modifier
                    .size(width = 300.dp, height = 260.dp)
                    .clip(shape = RoundedCornerShape(20.dp))
                    .background(MaterialTheme.colorScheme.surface),
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = stringResource(R.string.string_register_success),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleLarge
                )
                DefaultSpacer(100.dp)
                // The label shows the remaining seconds while loginCountdown is nonzero: with a
                // count of 3 it reads as the login string followed by "(3)", and at 0 the suffix
                // is dropped.
                CommonButton(
                    text = stringResource(R.string.string_login) +
                            if (state.loginCountdown == 0) "" else {
                                "(${state.loginCountdown})"
                            }
                ) {
                    onLogin()
                }
                DefaultSpacer(30.dp)
            }
        }
    }

}

/**
 * Radio buttons for the two purchase channels; a button is selected only when channelEnum equals
 * its value, so if channelEnum is neither, no button is selected.
 */
@Composable
fun ChannelView(channelEnum: BuyChannelEnum, select: (BuyChannelEnum) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 32.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(text = stringResource(R.string.string_the_way_of_buying))
        RadioButton(selected = channelEnum == BuyChannelEnum.AMAZON, onClick = {
            select(BuyChannelEnum.AMAZON)
        })
        Text(text = stringResource(R.string.string_amazon))
        Spacer(modifier = Modifier.width(6.dp))
        RadioButton(selected = channelEnum == BuyChannelEnum.OTHER, onClick = {
            select(BuyChannelEnum.OTHER)
        })
        Text(text = stringResource(R.string.string_other))
    }
}

/**
 * Previews the dialog in English and Chinese so differences in string length can be checked.
 */
@Preview(locale = "en", showSystemUi = true, showBackground = true)
@Preview(locale = "zh", showSystemUi = true, showBackground = true)
@Composable
fun ToLoginCountDownViewPreview() {
    val state = RegisterScreenState.initial()
    ToLoginCountDownView(state = state) {}
}

/**
 * Shows the link styling with the checkbox checked in both locales.
 */
@Preview(locale = "en", showBackground = true)
@Preview(locale = "zh", showBackground = true)
@Composable
fun PrivacyViewPreview() {
    PrivacyView(agreePrivacy = true) { }
}

/**
 * Renders the whole form from the initial state with no-op callbacks.
 */
@Preview(showSystemUi = true)
@Composable
fun P() {
    RegisterScreen(
        modifier = Modifier,
        state = RegisterScreenState.initial(),
        onEmailChange = {},
        onCodeChange = {},
        onSendCode = {},
        onChangeShowCiphertext = {},
        onPasswordChange = {},
        onSelectBuyChannel = {},
        onShowPrivacyContent = {},
        onAgreePrivacy = {},
        onSubscribeNews = {},
        onRegister = {},
        onVipCodeChange = {},
        onBack = {}
    )
}
