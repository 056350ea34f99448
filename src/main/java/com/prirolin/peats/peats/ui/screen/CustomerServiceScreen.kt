/*
 * Shows customer service contact details for one CustomerServiceTypeEnum kind.
 * navigateCustomerService puts the URL-encoded enum code into the route path.
 * customerServiceScreen registers that route, reads the code back and turns it into the enum with
 * fromCode. CustomerServiceRoute collects view-model state, asks the view model to load data for
 * that kind, and passes the state and a copy callback to the stateless CustomerServiceScreen. That
 * screen shows a QR image, a copyable nickname and a tip, then either an online-service block that
 * opens a link in another app or a contact block whose dial button or email row depends on
 * state.isChina.
 */
package com.prirolin.peats.peats.ui.screen

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.blankj.utilcode.util.PhoneUtils
import com.prirolin.peats.R
import com.prirolin.peats.peats.PeatsApplication
import com.prirolin.peats.peats.mvi.OnlineServiceScreenState
import com.prirolin.peats.peats.ui.compostion.CommonTitleView
import com.prirolin.peats.peats.ui.compostion.DefaultImage
import com.prirolin.peats.peats.ui.viewModel.CustomerServiceViewModel
import java.net.URLEncoder

/**
 * Route prefix used both to build the destination in navigateCustomerService and to register it in
 * customerServiceScreen, so the two must stay identical.
 */
private const val CUSTOMER_SERVICE_ROUTE = "customer_service_route"
private const val TYPE_ID_ARG = "type_id"
/**
 * Charset name passed to URLEncoder.encode, which takes the encoding as a string.
 */
private val URL_CHARACTER_ENCODING = Charsets.UTF_8.name()

/**
 * Encodes the enum code so that characters such as '/' or spaces cannot split or break the single
 * path segment. The caller's navOptions run inside the navigate builder, so callers can add
 * options such as popUpTo or launchSingleTop.
 */
fun NavController.navigateCustomerService(screenType:CustomerServiceTypeEnum, navOptions: NavOptionsBuilder.() -> Unit = {}) {
    this.navigate("$CUSTOMER_SERVICE_ROUTE/${URLEncoder.encode(screenType.code, URL_CHARACTER_ENCODING)}") {
        this.navOptions()
    }
}

/**
 * Registers the destination with one required string path argument. If the argument is missing,
 * the IllegalArgumentException is thrown during composition of this entry rather than handled.
 */
fun NavGraphBuilder.customerServiceScreen(modifier: Modifier, onBackClick: () -> Unit) {
    composable(
        route = "$CUSTOMER_SERVICE_ROUTE/{$TYPE_ID_ARG}",
        arguments = listOf(
            navArgument(TYPE_ID_ARG) { type = NavType.StringType }
        )
    ) { backStackEntry ->
        val typeId = backStackEntry.arguments?.getString(TYPE_ID_ARG)
            ?: throw IllegalArgumentException("typeId not found")
        // Maps the route string back to an enum value with fromCode, the reverse of the code
        // written in navigateCustomerService.
        val entity = CustomerServiceTypeEnum.fromCode(typeId)
        CustomerServiceRoute(modifier, entity, onBack = { onBackClick() })
    }
}

@Composable
fun CustomerServiceRoute(modifier: Modifier = Modifier,
                         serviceTypeEnum:CustomerServiceTypeEnum,
                         viewModel: CustomerServiceViewModel = hiltViewModel(), onBack: () -> Unit) {

    // OnlineServiceScreenState.default is shown until the view model's flow emits. Collection
    // pauses while the lifecycle is below STARTED.
    val state by viewModel.state.collectAsStateWithLifecycle(initialValue = OnlineServiceScreenState.default)

    // Keyed on Unit, so initData runs once each time this destination enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        viewModel.initData(serviceTypeEnum)
    }

    // The bound reference viewModel::copy becomes the screen's copyId callback, which keeps
    // CustomerServiceScreen free of view-model types so previews can pass a no-op.
    CustomerServiceScreen(modifier, serviceTypeEnum, state, viewModel::copy, onBack)
}

@Composable
fun CustomerServiceScreen(modifier: Modifier = Modifier,
                          serviceType:CustomerServiceTypeEnum,
                          state: OnlineServiceScreenState,
                          copyId: (String) -> Unit,
                          onBack: () -> Unit = {}) {
    // The context is captured here for the Toasts and for jump2App, because click lambdas cannot
    // read composition locals.
    val context = LocalContext.current

    val title = stringResource(serviceType.titleStringRes)

    Column(modifier = modifier) {
        CommonTitleView(title = title, onBackClick = onBack)

        Column(modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // This spacer and the weight(1f) spacer below share the leftover height 1:2. For
            // example, 300dp of free space puts 100dp above the image and 200dp above the bottom
            // block.
            Spacer(modifier = Modifier.weight(0.5f))

            DefaultImage(modifier = Modifier
                .size(260.dp)
                .clip(RoundedCornerShape(12.dp)), uri = state.qrCodeImageUrl)

            Spacer(modifier = Modifier.height(20.dp))

            // The copy icon is clipped before clickable so the ripple is rounded. It is clickable
            // before padding, so the whole 48dp box is the touch target while the glyph is inset
            // by 12dp. The value copied is the same appUserNickname that the label shows.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(text = "ID: " + state.appUserNickname)

                Spacer(modifier = Modifier.width(2.dp))

                // Resolved here because stringResource is composable and cannot be called inside
                // the onClick lambda.
                val copyToast = stringResource(R.string.string_copy_success)

                // copy
                Icon(
                    imageVector = Icons.Default.ContentCopy,
                    contentDescription = "",
                    modifier = Modifier
                        .size(48.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .clickable(onClick = {
                            copyId(state.appUserNickname)
                            Toast
                                .makeText(context, copyToast, Toast.LENGTH_SHORT)
                                .show()
                        })
                        .padding(12.dp)
                )
            }

            Spacer(modifier = Modifier.height(30.dp))

            val isJapanese by remember { derivedStateOf { PeatsApplication.myLang == "ja" } }
            val isSocialMedia by remember { derivedStateOf { serviceType == CustomerServiceTypeEnum.SOCIAL_MEDIA } }

            // Only Japanese together with the social-media type shows the extended tip. Every
            // other combination shows the generic tip.
            if (isJapanese && isSocialMedia) {
                Text(text = stringResource(R.string.string_customer_service_tips_jp_more))
            } else {
                Text(text = stringResource(R.string.string_customer_service_tips))
            }

            Spacer(modifier = Modifier.height(20.dp))

            // Pushes the contact block toward the bottom, with a fixed 30dp gap below it.
            Spacer(modifier = Modifier.weight(1f))

            // Online-service types get a button that opens state.jumpAppLink. All other types take
            // the social-media branch.
            if (serviceType.isOnlineService()) {
                ElevatedButton(
                    onClick = { jump2App(state.jumpAppLink, context) },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.primary
                    )
                ) {

                }
                Spacer(modifier = Modifier.height(20.dp))
                Text(text = stringResource(R.string.string_work_time) + " " + state.workTime)
            } else {
                // social media
                if (state.isChina) {
                    // The dial button is only shown when isChina is true. It hands state.tel to
                    // PhoneUtils.dial.
                    ElevatedButton(
                        onClick = { PhoneUtils.dial(state.tel) },
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.primary
                        )
                    ) {

                    }
                }

                Spacer(modifier = Modifier.height(20.dp))

                // Resolved outside the conditional so the string is available to the email copy
                // click lambda.
                val copyToast = stringResource(R.string.string_copy_success)
                // The email row with its copy icon appears only when isChina is false. As a
                // result, exactly one contact action, dialing or copying the email, is shown per
                // state.
                if (!state.isChina) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(text = stringResource(R.string.string_email) + ": " + state.email)

                        Spacer(modifier = Modifier.width(2.dp))

                        // copy
                        Icon(
                            imageVector = Icons.Default.ContentCopy,
                            contentDescription = "",
                            modifier = Modifier
                                .size(48.dp)
                                .clip(RoundedCornerShape(4.dp))
                                .clickable(onClick = {
                                    copyId(state.email)
                                    Toast
                                        .makeText(context, copyToast, Toast.LENGTH_SHORT)
                                        .show()
                                })
                                .padding(12.dp)
                        )
                    }
                }

                Spacer(modifier = Modifier.height(10.dp))

                // Working hours are shown in both branches, under the same label prefix.
                Text(text = stringResource(R.string.string_work_time) + " " + state.workTime)
            }

            Spacer(modifier = Modifier.height(30.dp))
        }
    }
}

/**
 * jump to other app
 */
    private fun jump2App(url : String, context: Context){
        // ACTION_VIEW lets the system choose an app that handles the URI's scheme.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        // When no activity resolves the intent, the click does nothing. This avoids the
        // ActivityNotFoundException that startActivity would throw.
        if(intent.resolveActivity(context.packageManager) != null){
            context.startActivity(intent)
        }
    }


@Composable
@Preview
private fun ContactUsScreenPreview() {

    // Together with the next preview, this renders both sides of the social-media branch. The two
    // differ only in the ninth constructor argument.
    val state = OnlineServiceScreenState(false, "", "", "", "", "", "", "", true, null)

    CustomerServiceScreen(serviceType = CustomerServiceTypeEnum.SOCIAL_MEDIA, copyId = {}, state = state) {}
}

@Composable
@Preview
private fun ContactUsScreenPreview2() {

    val state = OnlineServiceScreenState(false, "", "", "", "", "", "", "", false, null)

    CustomerServiceScreen(serviceType = CustomerServiceTypeEnum.SOCIAL_MEDIA, copyId = {}, state = state) {}
}

@Composable
@Preview
fun OnlineServiceScreenPreview() {

    val state = OnlineServiceScreenState(false, "", "", "", "", "", "", "", false, null)

    // Renders the online-service layout with an empty state.
    CustomerServiceScreen(serviceType = CustomerServiceTypeEnum.ONLINE_SERVICE, copyId = {}, state = state) {}
}
