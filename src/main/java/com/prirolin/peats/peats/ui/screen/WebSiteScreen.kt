/*
 * Shows an in-app web page below a header row that has a back button. The nav-graph extension maps
 * the route to the route composable, which takes the WebViewState held by the injected view model
 * and passes it through WebSiteScreen to the private layout. The back icon calls the caller's
 * onPop, and the web view renders whatever the shared state holds, with JavaScript enabled when
 * the view is created.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBackIosNew
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import com.google.accompanist.web.WebContent
import com.google.accompanist.web.WebView
import com.google.accompanist.web.WebViewState
import com.prirolin.peats.R
import com.prirolin.peats.common.constant.Destinations
import com.prirolin.peats.peats.ui.viewModel.MallScreenViewModel

/**
 * Uses the same route that webSiteScreen registers, and a null navOptions leaves navigation
 * behaviour at the controller's defaults.
 */
fun NavController.navigateWebSite(navOptions: NavOptions? = null) {
    this.navigate(Destinations.Me.Mall.route, navOptions)
}

fun NavGraphBuilder.webSiteScreen(
    modifier: Modifier,
    onBack: () -> Unit
) {
    // This route string must match the one in navigateWebSite, or navigating there finds no
    // destination.
    composable(route = Destinations.Me.Mall.route) {
        WebSiteScreenRoute(modifier = modifier, onPop = onBack)
    }
}

@Composable
fun WebSiteScreenRoute(
    modifier: Modifier = Modifier,
    model: MallScreenViewModel = hiltViewModel(),
    onPop: () -> Unit
) {
    WebSiteScreen(
        modifier = modifier,
        state = model.webViewState,
        onPop
    )
}

@Composable
fun WebSiteScreen(modifier: Modifier, state: MutableState<WebViewState>, onPop: () -> Unit) {
    MyWebView(modifier, state, onPop)
}

@Composable
private fun MyWebView(
    modifier: Modifier,
    state: MutableState<WebViewState>,
    onPop: () -> Unit
) {
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            contentAlignment = Alignment.CenterStart
        ) {
            // Size and clip come before clickable, so the touch area and ripple cover the full
            // 48dp circle, while padding after clickable shrinks only the drawn icon to 24dp (48 −
            // 2×12).
            Icon(
                imageVector = Icons.Filled.ArrowBackIosNew,
                contentDescription = null,
                modifier = Modifier
                    .size(48.dp)
                    .clip(CircleShape)
                    .clickable { onPop() }
                    .padding(12.dp)
            )
            // The title fills the whole row, so it is centred on the full width and the icon
            // overlaps its start edge.
            Text(
                text = stringResource(id = R.string.string_website),
                modifier = Modifier
                    .fillMaxWidth(),
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            WebView(
                state = state.value,
                modifier = Modifier.fillMaxSize(),
                onCreated = {
                    it.settings.javaScriptEnabled = true
                }
            )
        }
    }
}

@Preview
@Composable
fun WebSiteScreenPreview(
    modifier: Modifier = Modifier
) {
    // remember keeps this preview state across recompositions, and the preview passes a no-op
    // onPop.
    val state = remember { mutableStateOf(WebViewState(WebContent.Url("https://store.example/collections/true-wireless-earbuds"))) }
    WebSiteScreen(Modifier, state) { }
}
