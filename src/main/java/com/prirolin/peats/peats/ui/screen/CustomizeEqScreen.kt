/*
 * Defines a navigation destination for creating or editing a custom EQ and draws its editing
 * screen. navigateCustomizeEq puts an id into the route, and customizeEqScreen reads it back and
 * hands it to CustomizeEqScreenRoute. That composable collects ViewModel state, calls init once,
 * and maps each UI callback to a ViewModel method. CustomizeEqScreen lays out the title, the name
 * row, the chart with its sliders, the save button and a delete dialog, and shows a blocking
 * dialog while state.loading is true. The literal "EQ_CUSTOMIZE_NEW_ADD_ID" marks a new EQ, and
 * the same text must appear in navigation and in the delete-icon check.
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForwardIos
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import com.prirolin.peats.R
import com.prirolin.peats.peats.mvi.CustomizeEqState
import com.prirolin.peats.peats.ui.compostion.CommonButton
import com.prirolin.peats.peats.ui.compostion.CommonTitleView
import com.prirolin.peats.peats.ui.compostion.CustomLineChart
import com.prirolin.peats.peats.ui.compostion.CustomizeEqChartEntry
import com.prirolin.peats.peats.ui.compostion.DefaultSpacer
import com.prirolin.peats.peats.ui.compostion.DoubleButtonDialog
import com.prirolin.peats.peats.ui.compostion.EqBars
import com.prirolin.peats.peats.ui.compostion.InputDialog
import com.prirolin.peats.peats.ui.compostion.paddingLR
import com.prirolin.peats.peats.ui.theme.typography
import com.prirolin.peats.peats.ui.viewModel.CustomizeEqViewModel
import java.net.URLEncoder
import kotlin.text.Charsets

/**
 * The route prefix and the argument name are kept separate so that the sender builds
 * "prefix/value" while the destination declares "prefix/{name}".
 */
private const val CUSTOMIZE_EQ_ROUTE = "customize_eq_route"
private const val CUSTOMIZE_EQ_ID_ARG = "customize_eq_id"

/**
 * Expands to the pattern "customize_eq_route/{customize_eq_id}", which composable matches against
 * navigated routes.
 */
private const val customizeEqRoute = "$CUSTOMIZE_EQ_ROUTE/{$CUSTOMIZE_EQ_ID_ARG}"

fun NavController.navigateCustomizeEq(eqId: String?, navOptions: NavOptions? = null) {
    // A null id becomes the new-EQ marker, so the path segment is never empty. The id is
    // URL-encoded so a '/' in it becomes %2F and stays inside one path segment instead of breaking
    // route matching.
    navigate("$CUSTOMIZE_EQ_ROUTE/${URLEncoder.encode(eqId ?: "EQ_CUSTOMIZE_NEW_ADD_ID", Charsets.UTF_8.name())}", navOptions)
}

fun NavGraphBuilder.customizeEqScreen(modifier: Modifier, navigateHistoryDevice: () -> Unit, popBack: () -> Unit) {
    composable(customizeEqRoute) {
         // Falls back to the same marker when the argument is missing, so CustomizeEqScreenRoute
         // always receives a non-null id.
         val id = it.arguments?.getString(CUSTOMIZE_EQ_ID_ARG) ?: "EQ_CUSTOMIZE_NEW_ADD_ID"
         CustomizeEqScreenRoute(modifier = modifier, id = id, navigateHistoryDevice = navigateHistoryDevice, popBack = popBack)
    }
}

@Composable
fun CustomizeEqScreenRoute(
    modifier: Modifier,
    id: String,
    navigateHistoryDevice: () -> Unit,
    viewModel: CustomizeEqViewModel = hiltViewModel(),
    popBack: () -> Unit,
) {
    // The initial state is shown until the ViewModel's flow emits, and collection pauses while the
    // lifecycle is below STARTED.
    val state by viewModel.state.collectAsStateWithLifecycle(CustomizeEqState.initial())

    // Keyed on Unit, so init runs once when this destination enters composition and not on every
    // recomposition. navigateHistoryDevice is handed to the ViewModel to call when it decides.
    LaunchedEffect(Unit) {
        viewModel.init(id, navigateHistoryDevice)
    }
    // Save and delete pass popBack as a completion callback, so the screen closes only when the
    // ViewModel invokes it.
    CustomizeEqScreen(
        modifier = modifier,
        state = state,
        id = id,
        changeEqName = {
            viewModel.changeEqName(it)
        },
        saveCurrentEq = {
            viewModel.saveCurrentEq { popBack() }
        },
        dropCurrentCustomEq = {
            viewModel.dropCurrentCustomEq { popBack() }
        },
        resetEq = {
            viewModel.resetEq()
        },
        onChangeSliderBar = { position, freq ->
            viewModel.onChangeSliderBar(position, freq)
        },
        onSave = {
            viewModel.saveCurrentEq { popBack() }
        },
        popBack = popBack
    )
}


@Composable
internal fun CustomizeEqScreen(
    modifier: Modifier,
    state: CustomizeEqState,
    id: String? = null,
    changeEqName: (String) -> Unit,
    saveCurrentEq: ((String) -> Unit) -> Unit,
    dropCurrentCustomEq: () -> Unit,
    resetEq: () -> Unit,
    onChangeSliderBar: (Int, Double) -> Unit,
    onSave: (String) -> Unit,
    popBack: () -> Unit,
) {
    // Visibility of the delete confirmation is local UI state; remember keeps it across
    // recompositions but not after the destination leaves composition.
    var handleDeleteDialogShow by remember { mutableStateOf(false) }
    Column(
        modifier = modifier.fillMaxSize(),
        horizontalAlignment = Alignment.Start,
    ) {
        // Only an existing custom EQ gets a delete action
        val rightIcon = remember(id) {
            // takeIf gives null for a null id, a blank id or the new-EQ marker, so CommonTitleView
            // gets no right icon. Any other id yields a pair of the delete drawable and a click
            // action that opens the confirmation dialog. remember(id) rebuilds the pair only when
            // id changes.
            id.takeIf { it.isNullOrBlank().not() && it != "EQ_CUSTOMIZE_NEW_ADD_ID" }
                ?.run {
                    R.drawable.app_icon_delete to {
                        handleDeleteDialogShow = true
                    }
                }
        }

        Spacer(modifier = Modifier.height(20.dp))

        // state.title is a string resource id, resolved here for the current locale.
        CommonTitleView(
            title = stringResource(id = state.title),
            style = typography.titleMedium,
            rightIcon = rightIcon,
            onBackClick = popBack
        )

        CustomizeEqNameView(
            state = state,
            changeEqName
        )

        DefaultSpacer(4.dp)

        // weight(1f) gives this content all vertical space left after the fixed-height items,
        // which keeps the save button at the bottom of the column.
        CustomizeEqScreenContent(
            modifier = Modifier.weight(1f),
            state = state,
            resetEq = resetEq,
            onChangeSliderBar = onChangeSliderBar
        )

        DefaultSpacer(20.dp)

        SaveCustomizeEqButton(
            saveCurrentEq = saveCurrentEq,
            onSave = onSave
        )

        // Dismissing only clears the flag. The trailing lambda is the confirm action, which asks
        // the ViewModel to delete the current EQ.
        DoubleButtonDialog(
            showDialog = handleDeleteDialogShow,
            message = stringResource(R.string.string_delete_eq_dialog_content),
            onDismiss = {
                handleDeleteDialogShow = false
            }
        ) {
            dropCurrentCustomEq()
        }
    }
    // While loading, an empty Dialog with a no-op onDismissRequest covers the screen. Back presses
    // and outside taps cannot close it, so input is blocked until state.loading turns false.
    if (state.loading) {
        Dialog(onDismissRequest = { }) {
        }
    }


}

/**
 * On click, hands saveCurrentEq a callback that forwards its string to onSave. Whether onSave ever
 * runs depends on whether the supplied saveCurrentEq invokes that callback.
 */
@Composable
fun SaveCustomizeEqButton(
    saveCurrentEq: ((String) -> Unit) -> Unit,
    onSave: (String) -> Unit
) {
    CommonButton(
        text = stringResource(R.string.string_save),
        onClick = {
            saveCurrentEq {
                onSave(it)
            }
        }
    )
}

@Composable
fun CustomizeEqNameView(state: CustomizeEqState, changeEqName: (String) -> Unit) {
    // Controls the rename dialog; it is cleared both on dismiss and after a confirmed rename.
    var inputDialogShow by remember {
        mutableStateOf(false)
    }
    val shape = CircleShape
    // clip comes before background and clickable, so the fill and the touch ripple follow the
    // circle shape. The inner padding comes after clickable, so the padded area also responds to
    // taps.
    Box(
        modifier = Modifier
            .height(96.dp)
            .fillMaxWidth(1f)
            .paddingLR(10.dp)
            .clip(shape)
            .background(MaterialTheme.colorScheme.surface)
            .clickable {
                inputDialogShow = true
            }
            .padding(16.dp),
        contentAlignment = Alignment.TopStart
    ) {


        Row(
            modifier = Modifier
                .fillMaxWidth()
                .paddingLR(10.dp)
                .clip(RoundedCornerShape(30.dp)),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.string_eq_title_name),
                style = MaterialTheme.typography.titleLarge
            )

            Spacer(modifier = Modifier.width(10.dp))
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) with TextAlign.End lets the name fill the remaining width and sit
                // against the arrow icon on the right.
                Text(
                    text = state.eqName,
                    style = MaterialTheme.typography.titleLarge,
                    modifier = Modifier.weight(1f),
                    textAlign = TextAlign.End
                )


                DefaultSpacer(12.dp)

                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowForwardIos,
                    contentDescription = null
                )
            }

        }


        if (inputDialogShow) {
            // The current name is passed as the dialog title along with inputLength 30. On
            // confirm, the entered text goes to changeEqName and the dialog closes in the same
            // step.
            InputDialog(
                title = state.eqName,
                inputLength = 30,
                onDismiss = {
                    inputDialogShow = false
                }
            ) {
                changeEqName(it)
                inputDialogShow = false
            }
        }

    }


}

@Composable
fun CustomizeEqScreenContent(
    modifier: Modifier = Modifier,
    state: CustomizeEqState,
    resetEq: () -> Unit = {},
    onChangeSliderBar: (Int, Double) -> Unit = { _, _ -> }
) {

    Surface(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface),
        shape = MaterialTheme.shapes.medium
    ) {

        Column(
            modifier = Modifier,
        ) {

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {

                // Reset only calls resetEq; the chart and bars update when the new state flows
                // back in.
                TextButton(onClick = resetEq) {
                    Text(
                        text = stringResource(R.string.string_reset),
                        style = MaterialTheme.typography.labelMedium,
                        letterSpacing = TextUnit(3f, TextUnitType.Sp),
                        fontWeight = FontWeight.Bold,

                    )
                }

            }

            // Each EQ point becomes a chart entry whose index is its position in the list and
            // whose gain is narrowed to Float. For example, the second point with gain 3.0 becomes
            // index 1, gainValue 3f. The weights 0.3 and 0.7 split the height between the chart
            // and the slider row.
            CustomLineChart(
                modifier = Modifier
                    .weight(0.3f)
                    .padding(horizontal = 10.dp),
                eqChartEntryList = state
                    .eqPoints
                    .mapIndexed { index, eqPoint ->
                        CustomizeEqChartEntry(

                            freq = eqPoint.freq,
                            index = index,
                            gainValue = eqPoint.gain.toFloat()
                        )
                    }
            )

            Row(
                modifier = Modifier
                    .weight(0.7f)
                    .padding(start = 10.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {

                // The axis labels are fixed text from 6 down to -6 in steps of 2, spread over the
                // row's full height by SpaceBetween. They are not computed from state.eqPoints.
                Column(
                    modifier = Modifier.fillMaxHeight(),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.End
                ) {
                    Text(
                        text = "6",
                        style = MaterialTheme.typography.bodySmall
                    )
                    Text(
                        text = "4",
                        style = MaterialTheme.typography.bodySmall
                    )
                    Text(
                        text = "2",
                        style = MaterialTheme.typography.bodySmall
                    )
                    Text(
                        text = "0",
                        style = MaterialTheme.typography.bodySmall
                    )
                    Text(
                        text = "-2",
                        style = MaterialTheme.typography.bodySmall
                    )
                    Text(
                        text = "-4",
                        style = MaterialTheme.typography.bodySmall
                    )
                    Text(
                        text = "-6",
                        style = MaterialTheme.typography.bodySmall
                    )
                }


                // EqBars reports a position and a value, and the value is widened to Double before
                // reaching onChangeSliderBar.
                EqBars(
                    modifier = Modifier.fillMaxWidth(),
                    eqPoints = state.eqPoints,
                    changePoint = { position, freq ->
                        onChangeSliderBar(position, freq.toDouble())
                    },
                )
            }

        }

    }

}


@Composable
internal fun CustomEqP(modifier: Modifier = Modifier) {
    // Renders the screen with CustomizeEqState.test and no-op callbacks. A null id means no delete
    // icon appears, and the trailing empty lambda is popBack.
    CustomizeEqScreen(
        modifier = Modifier,
        state = CustomizeEqState.test,
        id = null,
        changeEqName = {},
        saveCurrentEq = {},
        dropCurrentCustomEq = {},
        resetEq = {},
        onChangeSliderBar = { _, _ -> },
        onSave = {},
    ) {

    }
}
