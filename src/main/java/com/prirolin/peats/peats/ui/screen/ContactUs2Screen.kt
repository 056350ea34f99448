/*
 * Shows the contact-us screen and plugs it into navigation: `navigateContactUs` opens the route
 * and `contactUsScreen` registers it. `ContactUsRoute` loads data through the view model, collects
 * its state and turns item taps into platform actions: a dialer after the `CALL_PHONE` request, a
 * `mailto` email, or a `VIEW` intent for WhatsApp links. `ContactUsScreen` is stateless and lists
 * entries in two groups, each drawn by `ContactUsItem`. The phone number is kept in remembered
 * state so that the permission callback, which only gets the grant result, can still read it.
 */
package com.prirolin.peats.peats.ui.screen

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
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
import com.prirolin.peats.peats.ui.compostion.DefaultImage
import com.prirolin.peats.peats.ui.viewModel.ContactUsViewModel

fun NavController.navigateContactUs(
    navOptions: NavOptions? = null
) {
    // A null `navOptions` navigates with the controller's default behaviour; the route string must
    // match the one registered in `contactUsScreen`.
    this.navigate(Destinations.Me.About.ContactUs.route, navOptions)
}

fun NavGraphBuilder.contactUsScreen(
    modifier: Modifier,
    onBack: () -> Unit
) {
    // Registers the same route string that `navigateContactUs` opens, so the two must change
    // together.
    this.composable(
        Destinations.Me.About.ContactUs.route
    ) {
        ContactUsRoute(
            modifier = modifier,
            onBack = onBack
        )
    }
}

@Composable
fun ContactUsRoute(
    modifier: Modifier = Modifier,
    model: ContactUsViewModel = hiltViewModel(),
    onBack: () -> Unit
) {
    // With the `Unit` key, `initData` runs once each time the route enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        model.initData()
    }
    // `ContactUsState.initial()` is shown until the state flow emits, and collection pauses while
    // the lifecycle is below started.
    val uiState by model.state.collectAsStateWithLifecycle(ContactUsState.initial())
    val context = LocalContext.current

    // The launcher callback receives only a Boolean, so the number is stored here before `launch`
    // and read back in the callback.
    var phone by remember { mutableStateOf("") }
    val permissionLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { isSuccess ->
            if (isSuccess) {
                // This runs only when permission is granted; on denial nothing happens and no
                // message is shown.
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:${phone}")
                context.startActivity(intent)
            }
        }
    // Each tapped entry goes to the view model together with one handler per action, and each
    // handler receives a string. The call handler stores it as `phone` and only then requests
    // permission, so the callback sees the new number.
    ContactUsScreen(
        modifier = modifier,
        state = uiState,
        onItemClick = { socialMedia ->
            model.onItemClick(
                socialMedia = socialMedia,
                onCall = {
                    phone = it
                    permissionLauncher.launch(Manifest.permission.CALL_PHONE)
                },
                onSendEmail = {
                    sendEmail(it, context)
                },
                onOpenWeb = {},
                onCallWhatsApp = {
                    callForWhatsApp(it, context)
                }
            )
        },
        onBack = onBack
    )
}

@Composable
fun ContactUsScreen(
    modifier: Modifier = Modifier,
    state: ContactUsState,
    onItemClick: (ContactUsState.SocialMedia) -> Unit,
    onBack: () -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CommonTitleView(title = stringResource(id = R.string.string_contact_us), onBackClick = onBack)
        // Direct contact channels are listed first, social media entries after them
        val list1 = state.socialMedias
            .filter { it.type != ContactUsState.SocialMedia.ContactTypEnum.SOCIAL_MEDIA }
        LazyColumn {
            item {
                Spacer(modifier = Modifier.height(12.dp))
            }
            item {
                Text(
                    text = "Save the number below to your phone to contact the support team via WhatsApp for account registration, initial log in, and task updates.",
                    style = MaterialTheme.typography.bodyMedium,
                    overflow = TextOverflow.Ellipsis
                )
            }
            // Each entry gets its own `ContactUsItem` row, in the order it has in
            // `state.socialMedias`.
            items(list1) { socialMedia ->
                ContactUsItem(onItemClick, socialMedia)
            }
            item {
                Spacer(modifier = Modifier.height(24.dp))
            }
            // List subtraction drops every element equal to one in `list1`, which leaves the
            // `SOCIAL_MEDIA` entries in their original order. For example, `[phone, email,
            // facebook]` gives `list1 = [phone, email]` and `list2 = [facebook]`. Two entries that
            // compare equal are both removed, because the result relies on `SocialMedia` equality.
            val list2 = state.socialMedias - list1.toSet()
            items(list2) { socialMedia ->
                ContactUsItem(onItemClick, socialMedia)
            }
        }
    }
}

@Composable
private fun ContactUsItem(
    onItemClick: (ContactUsState.SocialMedia) -> Unit,
    socialMedia: ContactUsState.SocialMedia
) {
    // `clip` comes before `clickable`, so the press ripple stays inside the rounded corners.
    Column(modifier = Modifier
        .fillMaxWidth()
        .clip(RoundedCornerShape(10.dp))
        .clickable {
            onItemClick(socialMedia)
        },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        content = {
            Column(
                modifier = Modifier
                    .fillMaxWidth(),
                content = {
                    Row(
                        modifier = Modifier,
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The modifiers apply in order. The 72dp box loses 12dp padding on each
                        // side, so the image and its circular clip cover a 48dp area.
                        DefaultImage(
                            modifier = Modifier
                                .size(72.dp)
                                .padding(12.dp)
                                .clip(
                                    CircleShape
                                ),
                            uri = socialMedia.iconUri
                        )
                        // The 12dp spacer separates the icon from the text column; the name is
                        // drawn above the description.
                        Spacer(modifier = Modifier.width(12.dp))
                        Column {
                            Text(
                                text = socialMedia.name,
                                style = MaterialTheme.typography.titleMedium
                            )
                            Text(
                                text = socialMedia.description,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                    }
                    HorizontalDivider()
                })
        })
}

/**
 * `resolveActivity` checks that some installed app can handle the URI before starting it, so the
 * user gets a toast instead of an `ActivityNotFoundException`.
 */
private fun callForWhatsApp(url: String, context: Context) {
    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = Uri.parse(url)

    if (intent.resolveActivity(context.packageManager) != null) {
        context.startActivity(intent)
    } else {
        "Whatsapp not found".showI18nToast()
    }
}

private fun sendEmail(address: String, context: Context) {
    // `ACTION_SENDTO` with a `mailto:` URI limits the handlers to email clients. When none
    // resolves, the same toast fallback as for WhatsApp is used.
    val emailIntent = Intent(Intent.ACTION_SENDTO)
    emailIntent.data = Uri.parse("mailto:${address}")

    if (emailIntent.resolveActivity(context.packageManager) != null) {
        context.startActivity(emailIntent)
    } else {
        "Email application not found".showI18nToast()
    }
}

/**
 * Renders the screen with the initial state and no-op callbacks, with 24dp horizontal padding
 * added to the given modifier.
 */
@Preview
@Composable
fun ContactUs2ScreenPreview(modifier: Modifier = Modifier) {
    ContactUsScreen(
        modifier = modifier.padding(horizontal = 24.dp),
        state = ContactUsState.initial(),
        onItemClick = {},
        onBack = {}
    )
}
