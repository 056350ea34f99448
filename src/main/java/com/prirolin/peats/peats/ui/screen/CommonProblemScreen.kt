/*
 * Shows a question-and-answer page: a title bar whose back action calls the caller's onPop, above
 * a full-size web view whose state comes from a Hilt-provided view model. A loading text is laid
 * over the web view while its page loads.
 */
package com.prirolin.peats.peats.ui.screen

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
    Column(modifier = modifier) {
        CommonTitleView(
            title = stringResource(R.string.string_title_qa),
            onBackClick = { onPop() }
        )
        MyWebView()
    }
}

@Composable
private fun MyWebView(model: CommonProblemViewModel = hiltViewModel()) {
    //  android webview 加载 web
    val state = remember { model.webViewState }
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        WebView(
            state = state.value,
            modifier = Modifier.fillMaxSize()
        )
        // The text is drawn after the WebView inside the centered Box, so it sits over the page
        // until isLoading is false.
        if (state.value.isLoading) {
            Text(text = stringResource(R.string.string_loading))
        }
    }
}
