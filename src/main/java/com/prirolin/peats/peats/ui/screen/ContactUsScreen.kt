/*
 * Builds a contact screen in Jetpack Compose: it registers a navigation route, gets contact data
 * from a Hilt view model, and shows each contact field that has a value, with a tap action. The
 * route composable starts loading once, collects the view model's state, and passes it to the
 * stateless ContactUsScreen, which draws the title bar, the contact list and a loading dialog.
 * Tapping a phone number asks for the CALL_PHONE permission first and opens the dialer only if it
 * is granted. Tapping WhatsApp or email builds an intent and shows a toast when no app can handle
 * it.
 */
package com.prirolin.peats.peats.ui.screen

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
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
import com.prirolin.peats.peats.ktx.showI18nToast
import com.prirolin.peats.peats.mvi.ContactUsState
import com.prirolin.peats.peats.ui.compostion.CommonTitleView
import com.prirolin.peats.peats.ui.compostion.LoadingDialog
import com.prirolin.peats.peats.ui.compostion.paddingLR
import com.prirolin.peats.peats.ui.theme.PeatsTheme
import com.prirolin.peats.peats.ui.viewModel.ContactUsViewModel

/**
 * Navigates to the same route that contactUsScreen0 registers, passing the optional NavOptions
 * straight through.
 */
fun NavController.navigateContactUs_Old(navOptions: NavOptions? = null) {
    this.navigate(Destinations.Me.About.ContactUs.route, navOptions)
}

/**
 * Adds the contact destination to the graph; the caller's modifier and back action are handed to
 * the route composable.
 */
fun NavGraphBuilder.contactUsScreen0(modifier: Modifier, onBack: () -> Unit) {
    composable(Destinations.Me.About.ContactUs.route) {
        ContactUsRoute0(modifier, onBack = { onBack() })
    }
}

@Composable
private fun ContactUsRoute0(
    modifier: Modifier = Modifier,
    model: ContactUsViewModel = hiltViewModel(),
    onBack: () -> Unit,
) {
    // Keyed on Unit, so initData runs once each time this route enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        model.initData()
    }
    // ContactUsState.initial() is shown until the flow emits, and collection pauses while the
    // lifecycle is below STARTED.
    val state by model.state.collectAsStateWithLifecycle(ContactUsState.initial())
    ContactUsScreen(
        modifier = modifier,
        state = state,
        onBack = onBack
    )
}

/**
 * Takes plain state and a callback, so the preview can render it without a view model.
 */
@Composable
internal fun ContactUsScreen(
    modifier: Modifier = Modifier,
    state: ContactUsState,
    onBack: () -> Unit
) {

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CommonTitleView(title = stringResource(id = R.string.string_contact_us), onBackClick = onBack)

        ContactUContent(state)

        // The loading dialog is composed while showLoading is true and removed once the state
        // clears it.
        if (state.showLoading) {
            LoadingDialog()
        }
    }
}

@Composable
private fun ContactUContent(state: ContactUsState) {
    val context = LocalContext.current
    // The phone tap handlers set this just before asking for permission, and the permission
    // callback reads it to build the tel URI.
    var dialNumber = ""

    // The result callback runs after the user answers the CALL_PHONE request.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        if (isGranted) {
            // Runs only when permission is granted; if it is denied, nothing happens and no
            // message is shown.
            val callIntent = Intent(Intent.ACTION_DIAL)
            // For example, tapping "12345" gives the URI tel:12345 and opens the dialer with that
            // number filled in.
            callIntent.data = Uri.parse("tel:$dialNumber")
            context.startActivity(callIntent)
        }
    }

    Column(
        modifier = Modifier.paddingLR(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Each section needs a value that is not null and not blank; a null or whitespace-only
        // field hides its title, spacers and value together.
        if (!state.overseasTel.isNullOrBlank()) {
            MySpacer(20)

            TitleText(stringResource(id = R.string.string_title_overseas_tel))

            MySpacer()

            PhoneContentText(state.overseasTel) {
                dialNumber = it
                launcher.launch(android.Manifest.permission.CALL_PHONE)
            }
        }

        if (!state.chinaTel.isNullOrBlank()) {
            MySpacer(20)

            TitleText(stringResource(id = R.string.string_title_china_tel))

            MySpacer()

            PhoneContentText(state.chinaTel) {
                dialNumber = it
                launcher.launch(android.Manifest.permission.CALL_PHONE)
            }
        }

        if (!state.whatsApp.isNullOrBlank()) {
            MySpacer(20)

            TitleText(stringResource(id = R.string.string_title_whatsapp))

            MySpacer()

            // Whatsapp
            WhatsAppContentText(state.whatsApp) {
                val whatsappIntent = Intent(Intent.ACTION_VIEW)
                whatsappIntent.data = Uri.parse("https://api.whatsapp.com/send?phone=${it}")

                // resolveActivity returns null when no installed app handles the intent; a toast
                // is shown instead, so startActivity is not called without a handler.
                if (whatsappIntent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(whatsappIntent)
                } else {
                    "Whatsapp not found".showI18nToast()
                }
            }

        }

        if (!state.email.isNullOrBlank()) {
            MySpacer(20)

            TitleText(stringResource(id = R.string.string_title_email))

            MySpacer()

            // email
            EmailContentText(state.email) {
                val emailIntent = Intent(Intent.ACTION_SENDTO)
                // The mailto URI with ACTION_SENDTO limits the chooser to email apps and puts the
                // address in the recipient field.
                emailIntent.data = Uri.parse("mailto:${it}")
                if (emailIntent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(emailIntent)
                } else {
                    "Email application not found".showI18nToast()
                }
            }
        }

        // Working hours are shown as plain text with no click action.
        if (!state.chinaTelTime.isNullOrBlank()) {
            MySpacer(20)

            TitleText(stringResource(id = R.string.string_title_china_work_time))

            MySpacer()

            ContentText(state.chinaTelTime)
        }

        if (!state.overseasTime.isNullOrBlank()) {
            MySpacer(20)

            TitleText(stringResource(id = R.string.string_title_overseas_work_time))

            MySpacer()

            ContentText(state.overseasTime)
        }

    }
}

@Composable
fun TitleText(text: String) {
    Text(
        text = text,
        style = MaterialTheme.typography.titleMedium,
    )
}

@Composable
fun ContentText(text: String) {
    Text(
        text = text,
        style = MaterialTheme.typography.titleLarge,
    )
}

/**
 * The callback receives the same text the link displays; clipping comes before clickable so the
 * tap ripple has rounded corners.
 */
@Composable
fun PhoneContentText(text: String, call: (String) -> Unit) {
    Text(
        text = text,
        modifier = Modifier
            .clip(RoundedCornerShape(4.dp))
            .clickable {
                call(text)
            },
        color = MaterialTheme.colorScheme.primary,
        style = MaterialTheme.typography.titleLarge,
        textDecoration = TextDecoration.Underline,
    )
}

/**
 * Same layout as PhoneContentText; only the action the caller passes in differs.
 */
@Composable
fun WhatsAppContentText(text: String, call: (String) -> Unit) {
    Text(
        text = text,
        modifier = Modifier
            .clip(RoundedCornerShape(4.dp))
            .clickable {
                call(text)
            },
        color = MaterialTheme.colorScheme.primary,
        style = MaterialTheme.typography.titleLarge,
        textDecoration = TextDecoration.Underline,
    )
}

@Composable
fun EmailContentText(text: String, sendEmail: (String) -> Unit) {
    Text(
        text = text,
        modifier = Modifier
            .clip(RoundedCornerShape(4.dp))
            .clickable {
                sendEmail(text)
            },
        color = MaterialTheme.colorScheme.primary,
        style = MaterialTheme.typography.titleLarge,
        textDecoration = TextDecoration.Underline,
    )
}

/**
 * Defaults to 10dp; each section puts 20dp above its title and 10dp between the title and its
 * value.
 */
@Composable
fun MySpacer(space: Int = 10) {
    Spacer(modifier = Modifier.height(space.dp))
}

/**
 * Uses ContactUsState.initial(), so the preview shows only what that state fills in.
 */
@Preview(showBackground = true)
@Composable
private fun ContactUsScreenPreview() {
    PeatsTheme {
        ContactUsScreen(
            modifier = Modifier,
            state = ContactUsState.initial(),
            onBack = {}
        )
    }
}
