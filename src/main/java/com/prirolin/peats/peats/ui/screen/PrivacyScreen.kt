/*
 * Shows the privacy agreement over a looping background video, with a tappable link that lays the
 * full policy over the screen. Agreeing, refusing and showing or hiding the policy are all handled
 * by PrivacyViewModel. The screen renders PrivacyScreenState and watches its screen field to move
 * on.
 */
package com.prirolin.peats.peats.ui.screen

import android.net.Uri
import android.widget.VideoView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.prirolin.peats.R
import com.prirolin.peats.common.constant.Destinations
import com.prirolin.peats.peats.mvi.PrivacyScreenState
import com.prirolin.peats.peats.ui.compostion.CommonButton
import com.prirolin.peats.peats.ui.compostion.PrivacyPolicyDetailsScreen
import com.prirolin.peats.peats.ui.viewModel.PrivacyViewModel

/**
 * The first screen of a fresh install: agreeing opens the app guide, disagreeing leaves the app.
 */
fun NavGraphBuilder.privacyScreen(
    modifier: Modifier,
    navigateAppGuide: () -> Unit,
) = composable(Destinations.Privacy.route) {
    PrivacyScreenRoute(modifier, navigateAppGuide)
}

@Composable
fun PrivacyScreenRoute(
    modifier: Modifier,
    navigateAppGuide: () -> Unit,
    model: PrivacyViewModel = hiltViewModel(),
) {
    // Until the view model emits, PrivacyScreenState.initial() supplies the video and flags for
    // the first frames.
    val state by model.state.collectAsStateWithLifecycle(PrivacyScreenState.initial())
    // Agreeing moves the state on to the login destination; the guide comes first.
    LaunchedEffect(state.screen) {
        // Keyed on state.screen, so this runs once per change of destination; any other
        // destination does nothing here.
        if (state.screen == Destinations.Login) navigateAppGuide()
    }
    PrivacyScreen(
        modifier = modifier,
        state = state,
        showPrivacyDetailed = model::showPrivacyDetailed,
        agree = model::agreePrivacyAgreement,
        disagree = model::denyPrivacyAgreement,
    )
}

@Composable
fun PrivacyScreen(
    modifier: Modifier,
    state: PrivacyScreenState,
    showPrivacyDetailed: (Boolean) -> Unit,
    agree: () -> Unit,
    disagree: () -> Unit,
) {
    Box(modifier = modifier.fillMaxSize()) {
        // The background video loops behind the agreement.
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = {
                VideoView(it).apply {
                    // The factory runs only once, so the video keeps the videoResId of the state
                    // at first composition; the URI names a raw resource by package and numeric
                    // id.
                    setVideoURI(Uri.parse("android.resource://${it.packageName}/${state.videoResId}"))
                    // Looping is set in the prepared callback because only the player handed over
                    // there exposes isLooping.
                    setOnPreparedListener { player -> player.isLooping = true }
                    // start() may come before preparation finishes; VideoView begins playback once
                    // the video is prepared.
                    start()
                }
            }
        )
        // Drawn after the video in the Box, so the text and buttons sit on top of it, at the
        // bottom and clear of the navigation bar.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .navigationBarsPadding()
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = buildAnnotatedString {
                    append(stringResource(R.string.click_to_accept_privacy_1))
                    // Only the agreement words are clickable; the click shows the policy through
                    // the view model instead of opening a URL, and "privacy" is just the link's
                    // tag.
                    withLink(LinkAnnotation.Clickable("privacy") { showPrivacyDetailed(true) }) {
                        withStyle(SpanStyle(textDecoration = TextDecoration.Underline)) {
                            append(stringResource(R.string.string_privacy_agreement))
                        }
                    }
                    append(stringResource(R.string.click_to_accept_privacy_2))
                },
                modifier = Modifier.padding(bottom = 24.dp),
                style = MaterialTheme.typography.bodyMedium
            )
            CommonButton(text = stringResource(R.string.string_agree_and_continue), onClick = agree)
            TextButton(onClick = disagree) { Text(stringResource(R.string.string_disagree_and_exit)) }
        }
        // Drawn last in the Box, so the policy covers the video and buttons while it is shown.
        if (state.showPrivacyContent) {
            // Registered only while the policy is shown, so Back hides it instead of leaving the
            // screen.
            BackHandler { showPrivacyDetailed(false) }
            PrivacyPolicyDetailsScreen(state.privacyDetailedUrl) { showPrivacyDetailed(false) }
        }
    }
}
