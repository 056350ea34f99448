/*
 * Builds the feedback form screen in Compose: a text field, a row of picked images, a product
 * selector, an email field and a submit button. Most of what is drawn comes from
 * FeedbackViewModel's state flow. The typed feedback text and the email-dialog flag are local
 * remembered state instead. Taps call view-model methods such as changeEmail, selectProduct,
 * addImagePaths and submitFeedback, and the state they produce turns the product sheet, loading
 * dialog and success dialog on or off. The screen pops itself when the state's screen matches
 * Destinations.Me.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForwardIos
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.prirolin.peats.R
import com.prirolin.peats.common.constant.Destinations
import com.prirolin.peats.peats.ktx.showI18nToast
import com.prirolin.peats.peats.mvi.FeedbackScreenState
import com.prirolin.peats.peats.ui.compostion.BottomSheetProduct
import com.prirolin.peats.peats.ui.compostion.CommonButton
import com.prirolin.peats.peats.ui.compostion.CommonTitleView
import com.prirolin.peats.peats.ui.compostion.InputDialog
import com.prirolin.peats.peats.ui.compostion.LoadingDialog
import com.prirolin.peats.peats.ui.compostion.MediumTitle
import com.prirolin.peats.peats.ui.compostion.MultiLineTextField
import com.prirolin.peats.peats.ui.compostion.paddingLR
import com.prirolin.peats.peats.ui.viewModel.FeedbackViewModel

import timber.log.Timber

/**
 * Entry point that forwards the Hilt-provided view model and the pop callback to
 * FeedbackScreenContent.
 */
@Composable
fun FeedbackScreen(
    modifier: Modifier = Modifier,
    model: FeedbackViewModel = hiltViewModel(),
    onBack: () -> Unit = {},
    pop: () -> Unit,
) {
    FeedbackScreenContent(modifier, model, pop)
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FeedbackScreenContent(
    modifier: Modifier,
    viewModel: FeedbackViewModel,
    pop: () -> Unit
) {
    // FeedbackScreenState.initial() is rendered until the flow emits, and collection pauses while
    // the lifecycle is below STARTED.
    val uiState by viewModel.state.collectAsStateWithLifecycle(FeedbackScreenState.initial())
    // Kept out of the view model because only this composable opens or closes the email dialog;
    // remember keeps it across recompositions but not after the composable leaves composition.
    val showEmailDialog = remember {
        mutableStateOf(false)
    }
    // pop() runs once when the state reports Destinations.Me, not on every recomposition.
    when (uiState.screen) {
        is Destinations.Me -> LaunchedEffect(Unit) {
            pop()
        }

        is Destinations.Me.Feedback -> {
            // do nothing
        }

        else -> {
            // Any screen value other than the two handled branches is only logged with its route;
            // nothing navigates.
            Timber.w(Throwable("异常的跳转：screen = ${uiState.screen.route}"), "LoginScreenContent: ")
        }
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(LocalPaddingValues.current),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CommonTitleView(title = stringResource(id = R.string.string_feedback)) { pop() }

        val maxInputMaxTip = stringResource(id = R.string.string_tips_max_input_count)
        // Only reaches the view model when the commit button is pressed, so typing does not
        // trigger a state update there.
        val feedbackText = remember { mutableStateOf("") }
        MultiLineTextField(
            Modifier
                .height(300.dp),
            feedbackText.value,
            stringResource(id = R.string.string_tips_input_feedback),
            onValueChange = {
                feedbackText.value = it
            }
        )

        Spacer(modifier = Modifier.height(30.dp))
        FeedbackImages(viewModel)

        Spacer(modifier = Modifier.height(30.dp))
        SelectProduct()

        Spacer(modifier = Modifier.height(30.dp))
        // The trailing lambda is onClick and opens the email dialog, while cleanEmail clears the
        // email by writing an empty string through changeEmail.
        FeedbackEmail(
            state = uiState,
            cleanEmail = {
                viewModel.changeEmail("")
            }) {
            showEmailDialog.value = true
        }


        // Takes up the Column's leftover height so the commit button sits near the bottom whatever
        // the form's height.
        Spacer(modifier = Modifier.weight(1F))

        val commitTitle = stringResource(id = R.string.string_commit_feedback)
        CommonButton(text = commitTitle) {
            // Checked on tap rather than while typing: 200 characters submits, 201 shows the toast
            // and sends nothing.
            if (feedbackText.value.length > 200) {
                maxInputMaxTip.showI18nToast()
            } else {
                // Email and image paths come from the latest collected state, and the text comes
                // from local state, at the moment of the tap.
                viewModel.submitFeedback(uiState.email, feedbackText.value, uiState.filePaths)
            }
        }

        Spacer(modifier = Modifier.height(30.dp))

        if (uiState.showProductsDialog) {
            // sheet
            val sheetState = rememberModalBottomSheetState()
            val sheetModifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.9F)
            // Products sharing a productName collapse to the first one in list order, so if two
            // entries are both named A, only the earlier one is listed.
            val products = uiState.products.distinctBy { it.productName }
            BottomSheetProduct(
                modifier = sheetModifier,
                products = products,
                state = sheetState,
                onItemClick = viewModel::selectProduct,
                onDismiss = viewModel::dismissProductDialog
            )
        }


        if (showEmailDialog.value) {
            val title = stringResource(id = R.string.string_tips_input_email)
            val emailStr = uiState.email
            // The dialog opens with the current email. Submitting saves the new text through
            // changeEmail and closes the dialog, while dismissing closes it without saving.
            InputDialog(title = title, initialText = emailStr, onDismiss = {
                showEmailDialog.value = false
            }, onSubmit = {
                viewModel.changeEmail(it)
                showEmailDialog.value = false
            })
        }


        // Drawn last in the Column, so it appears over the form while the state reports loading.
        if (uiState.isLoading) {
            LoadingDialog()
        }

        if (uiState.showCommitSuccessTips) {
            CommitSuccessDialog(onDismiss = { viewModel.dismissCommitSuccessTips() })
        }
    }
}

@Composable
fun FeedbackEmail(state: FeedbackScreenState, cleanEmail: () -> Unit, onClick: () -> Unit) {
    Row(
        Modifier
            .paddingLR(24.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Border and clip share the same rounded shape, and clip comes before clickable so the
        // press ripple stays inside the rounded corners.
        Box(
            Modifier
                .fillMaxWidth()
                .height(72.dp)
                .border(
                    width = 1.dp,
                    color = MaterialTheme.colorScheme.outlineVariant,
                    shape = RoundedCornerShape(5.dp)
                )
                .clip(RoundedCornerShape(5.dp))
                .clickable { onClick() },
            contentAlignment = Alignment.Center
        ) {
            Row(
                Modifier
                    .paddingLR(12.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                MediumTitle(text = stringResource(id = R.string.string_email))
                MediumTitle(
                    Modifier.weight(1F),
                    TextAlign.Center,
                    state.email
                )
                // Has its own clickable, so a tap on the icon clears the email instead of reaching
                // the outer Box and opening the dialog.
                Icon(Icons.Filled.Clear,
                    contentDescription = null,
                    modifier = Modifier.clickable { cleanEmail() })
            }
        }
    }
}


@Composable
fun SelectProduct(model: FeedbackViewModel = hiltViewModel()) {
    // Collects the state itself instead of taking it as a parameter, with the same initial value
    // as the screen.
    val state by model.state.collectAsStateWithLifecycle(FeedbackScreenState.initial())
    // A tap calls showProductDialog, and FeedbackScreenContent draws the bottom sheet while
    // uiState.showProductsDialog is true.
    Box(
        Modifier
            .fillMaxWidth()
            .paddingLR(24.dp)
            .height(72.dp)
            .border(
                width = 1.dp,
                color = MaterialTheme.colorScheme.outlineVariant,
                shape = RoundedCornerShape(5.dp)
            )
            .clip(RoundedCornerShape(5.dp))
            .clickable { model.showProductDialog() },
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier
                .paddingLR(12.dp)
                .fillMaxWidth()
                .background(Color.Transparent), // 去掉背景色
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            MediumTitle(text = stringResource(id = R.string.string_select_product))
            MediumTitle(
                Modifier.weight(1F),
                TextAlign.Center,
                state.productName
            )
            Icon(
                Icons.AutoMirrored.Filled.ArrowForwardIos,
                modifier = Modifier.size(24.dp),
                contentDescription = null
            )
        }
    }
}

@Composable
private fun FeedbackImages(model: FeedbackViewModel = hiltViewModel()) {
    val uiState = model.state.collectAsStateWithLifecycle(FeedbackScreenState.initial())
    // The hint text is formatted with the state's maxCount.
    val tipsDesc = stringResource(id = R.string.string_pic_max_count, uiState.value.maxCount)
    val activityContract =
        ActivityResultContracts.PickMultipleVisualMedia(5)
    // The picker returns a list of content URIs, or an empty list if nothing is chosen, and the
    // whole list goes to addImagePaths.
    val launcher = rememberLauncherForActivityResult(activityContract) {
        model.addImagePaths(it)
    }

    LazyRow {
        // The first cell is always the add-image tile, whose launcher opens the picker, and one
        // cell per stored path follows it.
        item {
            FeedbackImagesItem(uiState, tipsDesc, launcher)
        }
        // Read in this composition, so after a removal the row rebuilds from the new list and the
        // indices move up.
        val filePaths = uiState.value.filePaths
        // Each image removes itself by its index in the list captured during this composition.
        items(filePaths.size) { FeedbackImageItem(filePaths, model)(this, it) }
    }
}

@Composable
fun CommitSuccessDialog(modifier: Modifier = Modifier, onDismiss: () -> Unit) {
    // With back press and outside taps both disabled, onDismissRequest is not fired by them, so
    // the dialog only closes when CommitSuccessDialogContent calls onDismiss, which clears the tip
    // through dismissCommitSuccessTips.
    val properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
    Dialog(onDismissRequest = { onDismiss() }, properties = properties) {
        Card(modifier = Modifier.height(400.dp)) {
            CommitSuccessDialogContent(onDismiss)
        }
    }
}

/**
 * Draws the success dialog with a no-op dismiss, so it stays open.
 */
@Composable
fun CommitSuccessDialogPreview(modifier: Modifier = Modifier) {
    CommitSuccessDialog(onDismiss = {})
}
