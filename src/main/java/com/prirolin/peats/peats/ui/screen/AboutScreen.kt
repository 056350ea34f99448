/*
 * Builds the About screen for a Compose navigation graph. A route composable reads version,
 * privacy text, filing number and server-environment state from a Hilt view model and passes them,
 * with click callbacks, to a stateless screen. AboutScreen lays out the logo, the version line, a
 * three-item menu, a privacy overlay and a filing-number link, and keeps only the overlay's
 * visibility as its own state. Choosing a server goes through ServerSelectionDialog. Its result
 * returns to the view model, which also holds the flag that opens and closes the dialog. External
 * pages open through openWebPage, which fires an ACTION_VIEW intent.
 */
package com.prirolin.peats.peats.ui.screen

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForwardIos
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import com.prirolin.peats.R
import com.prirolin.peats.common.constant.Destinations
import com.prirolin.peats.peats.PeatsApplication
import com.prirolin.peats.peats.ktx.formatVersionNumber
import com.prirolin.peats.peats.ui.compostion.CommonTitleView
import com.prirolin.peats.peats.ui.compostion.MenuItemView
import com.prirolin.peats.peats.ui.compostion.PrivacyPolicyDetailsScreen
import com.prirolin.peats.peats.ui.theme.blue350
import com.prirolin.peats.peats.ui.viewModel.AboutViewModel

/**
 * Uses the same route string that aboutScreen registers, so the two stay matched only while both
 * read Destinations.Me.About.route.
 */
fun NavController.navigateAboutScreen(navOptions: NavOptions? = null) {
    this.navigate(Destinations.Me.About.route, navOptions)
}

fun NavGraphBuilder.aboutScreen(
    modifier: Modifier,
    toWebSite: () -> Unit,
    pop: () -> Unit
) {
    // AboutScreenRoute takes its view model from the hiltViewModel default, which inside a
    // navigation destination is scoped to this back-stack entry and lives as long as that entry
    // does.
    composable(route = Destinations.Me.About.route) {
        AboutScreenRoute(
            modifier = modifier,
            pop = pop
        )
    }
}

@Composable
fun AboutScreenRoute(
    modifier: Modifier = Modifier,
    model: AboutViewModel = hiltViewModel(),
    beianUrl: String = "https://beian.miit.gov.cn",
    pop: () -> Unit
) {
    // The initial value "" is what the screen shows as privacy text until the LiveData emits, so
    // the overlay can appear empty before getPrivacyContent delivers anything.
    val privacyContent = model.privacyContent.observeAsState("")
    val filingNumber = model.filingNumber
    val context = LocalContext.current
    val versionCode = model.versionCode
    val versionName = model.versionName
    // Keyed on Unit, the update check runs once when the route enters composition, not again on
    // each recomposition.
    LaunchedEffect(Unit) {
        model.checkVersionUpdate(context = context)
    }
    // The property is read through delegation, so each change to versionState recomposes the route
    // and moves the update badge.
    val hasUpdate by model.versionState

    // The method references are remembered per model, so AboutScreen gets the same lambda
    // instances across recompositions instead of new ones each time.
    val getPrivacyContent = remember(model) { model::getPrivacyContent }
    val getServerName = remember(model) { model::getServerName }

    AboutScreen(
        modifier = modifier,
        hasUpdate = hasUpdate,
        privacyContent = privacyContent.value,
        pop = pop,
        toWebSite = remember(context) {
            {
                openTheOfficialWebsite(context = context)
            }
        },
        getPrivacyContent = getPrivacyContent,
        jumpVersionUpdate = remember(model, context) {
            {
                model.jumpToAppStore(context = context)
            }
        },
        filingNumber = filingNumber,
        versionName = versionName,
        versionCode = versionCode,
        onFilingInquiry = remember(model, filingNumber, context, beianUrl) {
            {
                // copyToMemory receives the filing number and a trailing lambda that opens the
                // filing lookup page and logs the URL. When, or whether, that lambda runs is up to
                // copyToMemory.
                model.copyToMemory(
                    text = filingNumber,
                ) {
                    openWebPage(
                        context = context,
                        url = beianUrl
                    )
                    model.recordAction("打开浏览器:${beianUrl}")
                }
            }
        },
        logoClick = remember(model, context) {
            {
                model.logoClick(context)
            }
        },
        showServerAddress = model.showServerAddress,
        currentServerUrl = model.currentServerUrl.value,
        serverOptions = model.serverOptions,
        onShowServerDialog = remember(model) {{ model.showServerDialog.value = true }},
        showServerDialog = model.showServerDialog.value,
        onDismissServerDialog = remember(model) {{ model.showServerDialog.value = false }},
        onServerSelected = remember(model, context) {{ url: String ->
            model.setServerUrl(url, context)
            // The dialog flag is cleared only after setServerUrl returns, so the dialog stays
            // visible while that call runs.
            model.showServerDialog.value = false
        }},
        getServerName = getServerName
    )
}

/**
 * Only a language value equal to "ja" picks the Japanese-language site. Any other value, including
 * an unset one, falls through to the default site.
 */
private fun openTheOfficialWebsite(context: Context) {
    openWebPage(
        url = if (PeatsApplication.myLang == "ja") "https://jp.soundpeats.com/" else "https://soundpeats.com/",
        context = context
    )
}

/**
 * Holds only one piece of its own state, the privacy overlay flag. All server-related parameters
 * have defaults, so callers such as the preview can leave the server label and dialog out
 * completely.
 */
@Composable
fun AboutScreen(
    modifier: Modifier = Modifier,
    hasUpdate: Boolean,
    privacyContent: String,
    toWebSite: () -> Unit,
    getPrivacyContent: () -> Unit,
    jumpVersionUpdate: () -> Unit,
    filingNumber: String,
    versionName: String,
    versionCode: Int,
    onFilingInquiry: () -> Unit,
    logoClick: () -> Unit,
    showServerAddress: Boolean = false,
    currentServerUrl: String = "",
    serverOptions: List<Pair<String, String>> = emptyList(),
    onShowServerDialog: () -> Unit = {},
    showServerDialog: Boolean = false,
    onDismissServerDialog: () -> Unit = {},
    onServerSelected: (String) -> Unit = {},
    getServerName: (String) -> String = {it},
    pop: () -> Unit
) {
    // The state is kept with remember, not rememberSaveable, so an open overlay closes again after
    // a configuration change recreates the composition.
    var showPrivacy by remember {
        mutableStateOf(false)
    }

    // Box stacks its children in order: the main column, then the dialog, the privacy overlay and
    // last the bottom filing row, so each later child draws over the earlier ones.
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            CommonTitleView(title = stringResource(id = R.string.string_about_us), onBackClick = pop)
            Column(
                modifier = Modifier.padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(50.dp))
                Image(
                    painter = painterResource(id = R.mipmap.ic_launcher_round),
                    contentDescription = null,
                    modifier = Modifier
                        .clip(CircleShape)
                        .clickable(onClick = logoClick)
                )
                Spacer(modifier = Modifier.height(30.dp))
                // Joins the app name, the formatted version name and the version code. With
                // versionCode 1 the text ends in "-1", whatever formatVersionNumber returns for
                // the name.
                Text(
                    text = stringResource(id = R.string.app_name) + " " + (versionName.formatVersionNumber(
                        true
                    )) + "-" + versionCode
                )
                
                // 显示当前服务器环境
                if (showServerAddress) {
                    Spacer(modifier = Modifier.height(8.dp))
                    // getServerName turns the URL into a label. With AboutScreen's default
                    // identity mapping, the raw URL itself is shown.
                    Text(
                        text = "服务器环境: ${getServerName(currentServerUrl)}",
                        fontSize = 12.sp,
                        color = Color.Gray,
                        modifier = Modifier.clickable { onShowServerDialog() }
                    )
                }
                
                Spacer(modifier = Modifier.height(30.dp))

                // Each Triple holds a title, an optional trailing icon and a click action. The
                // list order matters because the update badge is tied to index 1.
                val items = listOf(
                    Triple(
                        stringResource(id = R.string.string_privacy_agreement),
                        Icons.AutoMirrored.Filled.ArrowForwardIos
                    ) {
                        // The content is requested before the overlay opens, so until the view
                        // model's LiveData updates, the overlay shows whatever privacyContent
                        // already held.
                        getPrivacyContent()
                        showPrivacy = true
                    },
                    Triple(
                        stringResource(id = R.string.string_version_update),
                        null
                    ) {
                        // This row passes null as its icon, so no arrow is drawn; it is the row at
                        // index 1 that carries the update badge.
                        jumpVersionUpdate()
                    },
                    Triple(
                        stringResource(id = R.string.string_website),
                        Icons.AutoMirrored.Filled.ArrowForwardIos
                    ) {
                        toWebSite()
                    }
                )

                Spacer(modifier = Modifier.height(10.dp))
                items.forEachIndexed { index, triple ->
                    MenuItemView(
                        titleContent = {
                            BadgedBox(
                                badge = {
                                    if (hasUpdate && index == 1) {
                                        // The dot appears only when hasUpdate is true and the row
                                        // is at index 1. Reordering the items list would move the
                                        // badge to another row.
                                        Badge(Modifier.size(6.dp))
                                    }
                                },
                                content = {
                                    Text(
                                        text = triple.first,
                                        modifier = Modifier.padding(end = 16.dp),
                                        fontSize = 16.sp
                                    )
                                }
                            )
                            triple.second?.let {
                                // Drawn only for rows whose second element is non-null, so the
                                // version row stays without an arrow.
                                Icon(
                                    imageVector = it,
                                    contentDescription = null,
                                    modifier = Modifier.size(18.dp),
                                )
                            }
                        },
                        onClick = triple.third
                    )
                }
            }
        }

        // 服务器环境选择对话框
        if (showServerDialog) {
            // Shown while the flag passed in is true. Dismissing or selecting only calls back, and
            // in AboutScreenRoute both callbacks set the view model's flag to false.
            ServerSelectionDialog(
                serverOptions = serverOptions,
                currentUrl = currentServerUrl,
                onDismissRequest = onDismissServerDialog,
                onServerSelected = onServerSelected
            )
        }

        // The overlay reuses the screen's modifier, so it takes the same size as the whole screen.
        // Enter grows it from zero height to full height at full width, for example 360x0 to
        // 360x640, and exit shrinks it the same way while fading.
        AnimatedVisibility(
            visible = showPrivacy,
            modifier = modifier,
            enter = fadeIn() + expandIn {
                IntSize(it.width, 0)
            },
            exit = shrinkOut {
                IntSize(it.width, 0)
            } + fadeOut(),
        ) {
            // While the overlay is in composition, back presses only hide it instead of reaching
            // the navigation back stack and popping the About screen.
            BackHandler {
                showPrivacy = false
            }
            PrivacyPolicyDetailsScreen(privacyContent) {
                showPrivacy = false
            }
        }

        // Placed last in the Box and aligned to the bottom center, so the filing number draws
        // above the column, the dialog and the overlay.
        Row(
            modifier = Modifier
                .padding(bottom = 20.dp)
                .align(Alignment.BottomCenter)
                .clip(RoundedCornerShape(4.dp)),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            Text(
                text = filingNumber,
                modifier = Modifier
                    .padding(4.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .clickable(onClick = onFilingInquiry),
                color = blue350
            )
        }
    }
}

/**
 * Lists (display name, URL) pairs with one radio button per row. It never closes itself: tapping a
 * row or its radio button only reports the URL, and dismissal is left to the callbacks.
 */
@Composable
fun ServerSelectionDialog(
    serverOptions: List<Pair<String, String>>,
    currentUrl: String,
    onDismissRequest: () -> Unit,
    onServerSelected: (String) -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismissRequest,
        dismissButton = { },
        title = { },
        text = {
            Column(
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(
                    text = "请选择要切换的服务器环境：",
                    fontSize = 14.sp,
                    modifier = Modifier.padding(bottom = 8.dp)
                )
                Divider()
                // Each Pair is split into its name for display and its URL for selection and
                // comparison.
                serverOptions.forEach { (name, url) ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onServerSelected(url) }
                            .padding(vertical = 12.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        RadioButton(
                            selected = (url == currentUrl),
                            onClick = { onServerSelected(url) }
                        )
                        Text(
                            text = name,
                            modifier = Modifier.padding(start = 8.dp)
                        )
                    }
                    HorizontalDivider()
                }
            }
        },
        confirmButton = {
            Button(onClick = onDismissRequest) {
            }
        }
    )
}

/**
 * The URL is parsed without checks and handed to whichever activity handles ACTION_VIEW. If no app
 * can handle it, startActivity throws ActivityNotFoundException to the caller.
 */
fun openWebPage(context: Context, url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    context.startActivity(intent)
}

/**
 * hasUpdate is true so the badge is visible. The server parameters keep their defaults, so the
 * server label and dialog are not shown.
 */
@Preview
@Composable
private fun AboutScreenPreview() {
    AboutScreen(
        modifier = Modifier,
        hasUpdate = true,
        privacyContent = "隐私协议内容",
        toWebSite = {},
        getPrivacyContent = {},
        jumpVersionUpdate = {},
        filingNumber = "备案号",
        versionName = "1.0",
        versionCode = 1,
        onFilingInquiry = {},
        logoClick = {},
        pop = {}
    )
}
