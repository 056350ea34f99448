/*
 * Builds a help page with a title bar above a web view whose state comes from a Hilt-provided view
 * model. Back clicks in the title bar are passed to the caller's onPop. A loading label sits over
 * the page while the web view reports that it is still loading.
 */
package com.prirolin.peats.peats.ui.screen.commonProblem

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.accompanist.web.WebView
import com.prirolin.peats.R
import com.prirolin.peats.peats.ui.compostion.CommonTitleView
import com.prirolin.peats.peats.ui.viewModel.CommonProblemViewModel

@Composable
fun CommonProblemScreen(modifier: Modifier, onPop: () -> Unit) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val title = stringResource(id = R.string.string_title_qa)
        CommonTitleView(title = title, onBackClick = { onPop() })
        MyWebView()
    }
}

@Composable
private fun MyWebView(viewModel: CommonProblemViewModel = hiltViewModel()) {
    val webViewState = remember { viewModel.webViewState }
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        WebView(
            state = webViewState.value,
            modifier = Modifier.fillMaxSize()
        )
        // Box stacks its children in order, so this label is drawn centered on top of the web view
        // and disappears once isLoading is false.
        if (webViewState.value.isLoading) {
            Text(text = stringResource(id = R.string.string_loading))
        }
    }
}
