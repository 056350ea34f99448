/*
 * Shows the result of an adaptive EQ test as a navigation destination: the route reads an EQ id
 * from its path, hands it to a Hilt view model that loads the EQ, and draws the state the view
 * model emits. AdaptiveEqResultScreenRoute ties the view model to the stateless
 * AdaptiveEqResultScreen, which stacks the title bar, the EQ name and test time, a curve chart and
 * an action row. Accepting the result calls the view model's save with the pop-back callback,
 * while retest runs the adaptive-test navigation callback. The use button shows only when the
 * loaded EQ has the new-measurement id.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import com.blankj.utilcode.util.TimeUtils
import com.prirolin.peats.R
import com.prirolin.peats.peats.data.room.Eq
import com.prirolin.peats.peats.mvi.AdaptiveResultUiState
import com.prirolin.peats.peats.ui.compostion.CommonTitleView
import com.prirolin.peats.peats.ui.compostion.CustomLineChart
import com.prirolin.peats.peats.ui.compostion.CustomizeEqChartEntry
import com.prirolin.peats.peats.ui.compostion.MediumTitle
import com.prirolin.peats.peats.ui.compostion.paddingLR
import com.prirolin.peats.peats.ui.theme.typography
import com.prirolin.peats.peats.ui.viewModel.AdaptiveEqResultViewModel

private const val ADAPTIVE_EQ_RESULT_ROUTE = "adaptive_eq_result_route"

private const val EQ_ID_ARG = "eq_id"

/**
 * Route pattern with one path placeholder, so a destination such as "adaptive_eq_result_route/42"
 * puts "42" into the eq_id argument.
 */
private const val eqResultRoute = "$ADAPTIVE_EQ_RESULT_ROUTE/{$EQ_ID_ARG}"

fun NavGraphBuilder.adaptiveEqResultScreen(
    modifier: Modifier,
    navigateAdaptive: () -> Unit,
    popBack: () -> Unit,
) {
    composable(route = eqResultRoute) {
        // The argument is read as a string, and a missing value stops the screen with an exception
        // instead of showing an empty result.
        val id = it.arguments?.getString(EQ_ID_ARG)
        if (id != null) {
            AdaptiveEqResultScreenRoute(modifier, id, navigateAdaptive, popBack = popBack)
        } else {
            throw RuntimeException("EQ_ID_ARG is null !!")
        }
    }
}

/**
 * Builds the concrete path that matches eqResultRoute, with the id as the single segment after the
 * route prefix.
 */
fun NavController.navigateAdaptiveEqResult(eqId: String, navOptions: NavOptions? = null) {
    this.navigate("$ADAPTIVE_EQ_RESULT_ROUTE/$eqId", navOptions)
}

@Composable
fun AdaptiveEqResultScreenRoute(
    modifier: Modifier,
    id: String,
    navigateAdaptive: () -> Unit,
    viewModel: AdaptiveEqResultViewModel = hiltViewModel(),
    popBack: () -> Unit,
) {
    // Shows the initial state until the view model emits, and collection follows the lifecycle, so
    // updates are not collected while the screen is in the background.
    val uiState by viewModel.state.collectAsStateWithLifecycle(initialValue = AdaptiveResultUiState.initial())
    // Keyed on Unit, so loading runs once when the destination enters composition and
    // recompositions do not reload the EQ.
    LaunchedEffect(Unit) {
        viewModel.initAdaptiveEqResult(id)
    }
    AdaptiveEqResultScreen(modifier,
        uiState,
        onUse = { viewModel.saveAdaptiveEq(popBack) },
        reTest = navigateAdaptive,
        pop = popBack)
}

@Composable
fun AdaptiveEqResultScreen(
    modifier: Modifier,
    uiState: AdaptiveResultUiState = AdaptiveResultUiState.initial(),
    onUse: () -> Unit = {},
    reTest: () -> Unit,
    pop: () -> Unit,
) {
    Column(modifier = modifier
        .fillMaxSize()
        .padding(LocalPaddingValues.current)) {
        CommonTitleView(
            title = stringResource(R.string.string_adaptive_eq_test_results),
            onBackClick = { pop() }
        )
        // Together with the next spacer this leaves a 40dp gap under the title.
        Spacer(Modifier.height(20.dp))
        Spacer(Modifier.height(20.dp))
        EqInfoView(uiState.eq)
        Spacer(Modifier.height(20.dp))
        // Weight makes the chart take whatever height is left after the fixed-height title, text,
        // spacers and buttons.
        ChartView(Modifier.weight(1f), uiState.chartEntryList)
        Spacer(Modifier.height(20.dp))
        // While no EQ is loaded the id is "-1", which never matches the new-measurement id, so
        // only the retest button is shown.
        val id = uiState.eq?.id ?: "-1"
        ActionButtons(id, Modifier.paddingLR(12.dp), onRetest = reTest, onUse = { onUse() })
        Spacer(Modifier.height(40.dp))
    }
}

@Composable
fun EqInfoView(eq: Eq?) {
    MediumTitle(
        modifier = Modifier.padding(start = 16.dp, end = 16.dp),
        text = stringResource(R.string.string_earphone_name) + eq?.name)
    Spacer(Modifier.height(10.dp))
    // With no EQ loaded yet, the current time is shown instead of a test time.
    MediumTitle(modifier = Modifier.padding(start = 16.dp, end = 16.dp),
        text = stringResource(R.string.string_test_time) + TimeUtils.millis2String(eq?.timestamp
            ?: System.currentTimeMillis()))
}

@Composable
fun ActionButtons(
    id: String,
    modifier: Modifier = Modifier,
    onRetest: () -> Unit = {},
    onUse: () -> Unit = {},
) {
    // The clip rounds the whole row, so the outer corners of whichever buttons are shown are
    // rounded together.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(50.dp)
            .clip(RoundedCornerShape(30.dp, 30.dp, 30.dp, 30.dp)),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    ) {

        // Weight 1 shares the row width with the use button when it is present; on its own this
        // box fills the full width.
        Box(modifier = Modifier
            .fillMaxHeight()
            .weight(1f)
            .background(MaterialTheme.colorScheme.surface)
            .clickable(onClick = { onRetest() })) {
            Text(
                text = stringResource(R.string.string_addptive_retest),
                modifier = Modifier.align(Alignment.Center),
                textAlign = TextAlign.Center,
                style = typography.titleMedium
            )
        }
        // Only a newly measured EQ offers the "use result" button
        if (id == "EQ_ADAPTIVE_NEW_ADD_ID") {
            // The 1dp divider separates the two buttons and is only drawn when the second button
            // exists.
            HorizontalDivider(modifier = Modifier
                .width(1.dp)
                .fillMaxHeight())
            Box(modifier
                = Modifier
                .fillMaxHeight()
                .weight(1f)
                .background(MaterialTheme.colorScheme.primary)
                .clickable(onClick = { onUse() })
            ) {
                Text(
                    text = stringResource(R.string.string_use_adaptive_result),
                    modifier = Modifier.align(Alignment.Center),
                    textAlign = TextAlign.Center,
                    style = typography.titleMedium
                )
            }
        }
    }
}

@Composable
fun ChartView(modifier: Modifier = Modifier, chartEntryList: List<CustomizeEqChartEntry>) {
    // The Column gives the caller's weight modifier a layout to size, and the chart draws inside
    // it with no extra padding.
    Column(modifier = modifier) {
        CustomLineChart(padding = 0.dp, eqChartEntryList = chartEntryList)
    }
}

@Preview
@Composable
fun ActionButtonsPreview1() {
    // Passes the new-measurement id so the preview shows both buttons.
    ActionButtons("EQ_ADAPTIVE_NEW_ADD_ID", Modifier
        .fillMaxWidth()
        .height(50.dp))
}

@Preview
@Composable
fun ActionButtonsPreview2() {
    // An empty id fails the id check, so this preview shows the retest button alone.
    ActionButtons("", Modifier
        .fillMaxWidth()
        .height(50.dp))
}
