/*
 * Dialog and overlay composables for the app's screens. Each dialog renders a Material3
 * AlertDialog and reports user choices back through callbacks, so the caller owns the visibility
 * flag and must clear it in those callbacks. Default titles and button labels come from string
 * resources. The loading overlay lays a translucent full-screen layer under a dark rounded card
 * holding a spinner and an optional animated message. Each composable has a preview that uses
 * default or resource-backed values.
 */
package com.prirolin.peats.peats.ui.compostion

import androidx.annotation.StringRes
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.prirolin.peats.R

/**
 * Confirm runs onConfirm and then onDismiss, so a caller that hides the dialog in onDismiss gets
 * it closed after confirming without extra code; cancel and outside taps run onDismiss only.
 */
@Composable
fun DoubleButtonDialog(
    showDialog: Boolean,
    color: Color = MaterialTheme.colorScheme.primary,
    title: String = stringResource(id = R.string.stirng_kind_tips),
    message: String = stringResource(id = R.string.string_do_you_confirm_the_operation),
    confirmText: String = stringResource(id = R.string.string_comfirm),
    cancelText: String = stringResource(id = R.string.string_cancel),
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    // When showDialog is false nothing is composed, so the dialog stays visible until the caller
    // flips its flag from a callback.
    if (showDialog) {
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                TextButton(onClick = {
                    onConfirm()
                    onDismiss()
                }) {
                    // Only the confirm label takes the color parameter; the cancel label keeps the
                    // theme's default button color.
                    Text(text = confirmText, color = color)
                }
            },
            dismissButton = {
                TextButton(onClick = onDismiss) {
                    Text(text = cancelText)
                }
            },
            title = { Text(text = title) },
            text = { Text(text = message) },
            shape = MaterialTheme.shapes.medium,
        )
    }
}


/**
 * Single-line text prompt whose confirm button passes the current text to onSubmit; by default the
 * back key dismisses it but a tap outside does not.
 */
@Composable
fun InputDialog(
    properties: DialogProperties = DialogProperties(
        dismissOnBackPress = true,
        dismissOnClickOutside = false
    ),
    showDialog: Boolean = true,
    title: String = stringResource(id = R.string.string_please_enter_content),
    hint: String = stringResource(id = R.string.string_content),
    initialText: String = "",
    inputLength: Int = Int.MAX_VALUE,
    confirmText: String = stringResource(id = R.string.string_comfirm),
    cancelText: String = stringResource(id = R.string.string_cancel),
    keyboardType: KeyboardType = KeyboardType.Text,
    onDismiss: () -> Unit,
    onSubmit: (String) -> Unit
) {

    // Remembered outside the showDialog check with no key, so initialText is read only on first
    // composition, and typed text survives hiding and reshowing while this composable stays in the
    // tree.
    val inputText = remember { mutableStateOf(initialText) }
    // Unlike DoubleButtonDialog, submitting does not call onDismiss, so the caller must close the
    // dialog itself; the confirm button is disabled while the text is blank, e.g. "" or "   ".
    if (showDialog) {
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                Button(
                    onClick = { onSubmit(inputText.value) },
                    enabled = inputText.value.isNotBlank()
                ) {
                    Text(text = confirmText)
                }
            },
            dismissButton = {
                TextButton(onClick = onDismiss) {
                    Text(text = cancelText)
                }
            },
            title = { Text(title) },
            text = {
                Column(modifier = Modifier.padding(16.dp)) {
                    // An edit that would exceed inputLength is dropped whole rather than
                    // truncated: with inputLength 4 and text "ab", pasting "cdef" leaves "ab". The
                    // Int.MAX_VALUE default means no limit.
                    TextField(
                        value = inputText.value,
                        onValueChange = {
                            if (it.length <= inputLength) {
                                inputText.value = it
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        label = {
                            Text(text = hint)
                        },
                        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
                        singleLine = true,
                        colors = TextFieldDefaults.colors(
                            focusedContainerColor = MaterialTheme.colorScheme.background,
                            unfocusedContainerColor = MaterialTheme.colorScheme.background,
                            disabledContainerColor = MaterialTheme.colorScheme.background,
                        )
                    )
                }
            },
            shape = MaterialTheme.shapes.medium,
            modifier = Modifier.wrapContentSize(Alignment.Center),
            properties = properties
        )
    }
}

/**
 * 显示升级指南对话框
 *
 * 用于提示用户升级相关信息和操作指引的弹窗组件。不提供取消操作，仅有单个确认按钮。
 *
 * @param title 对话框标题，简洁明了地概括整个提示内容。
 * @param content 对话框内容，详细说明升级涉及的信息或操作指导，帮助用户理解其含义和注意事项。
 * @param buttonText 确认按钮上显示的文本，通常表示确认操作完成或接受提示信息。
 * @param onConfirm 点击确认按钮时执行的回调函数。
 */
@Composable
fun UpgradeGuideDialog(
    title: String,
    content: String,
    buttonText: String,
    onConfirm: () -> Unit,
) {
    // There is no visibility flag, so the dialog shows whenever it is composed; because the
    // dismiss request is ignored, the caller must stop composing it, for example from onConfirm.
    AlertDialog(
        onDismissRequest = {},// 不提供取消操作，此处传入空实现
        confirmButton = {
            // 创建一个按钮作为确认按钮，点击时触发onConfirm回调
            Button(onClick = onConfirm) {
                // 按钮上显示的文本由buttonText参数提供
                Text(text = buttonText)
            }
        },
        title = { Text(title) },
        text = { Text(content) },
        shape = MaterialTheme.shapes.medium,
        // 设置对话框的背景颜色为表面色
        containerColor = MaterialTheme.colorScheme.surface,
    )
}

@Composable
fun Loading(loadingMsg: String, @StringRes errorResId: Int) {
    // Covers the whole available area with translucent gray and attaches a pointer handler with an
    // empty body, centering the card over it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(Unit) {

            }
            .background(Color.Gray.copy(alpha = 0.6f)),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .clip(shape = RoundedCornerShape(10.dp))
                .background(Color.Black.copy(alpha = 0.5f))
                .padding(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Loader()
            Spacer(Modifier.height(8.dp))
            // Starts false and is set at the end of this block, so on first appearance the message
            // enters through AnimatedContent's transition instead of being drawn at once.
            val isShow = remember { mutableStateOf(false) }
            // R.string.string_null_string acts as the "no error" marker; any other id is resolved
            // and shown as the error.
            val errorRes = if (errorResId != R.string.string_null_string) errorResId else null
            val errorTips = errorRes?.let { stringResource(errorRes) }
            // The message is the loading prefix resource followed by loadingMsg; a blank
            // loadingMsg yields "".
            val loadingTips =
                if (loadingMsg.isNotBlank()) stringResource(R.string.string_loading_str) + loadingMsg else ""
            // An error takes priority over the loading message and is drawn in the theme's error
            // color; with no error the loading message is drawn in white.
            AnimatedContent(targetState = isShow.value, label = "") {
                if (it) Text(
                    (errorTips ?: loadingTips),
                    color = errorTips?.let { MaterialTheme.colorScheme.error }
                        ?: Color.White,
                    style = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Bold)
                )
            }
            // True only when there is something to show; with the marker id and a blank loadingMsg
            // it stays false, leaving just the spinner.
            isShow.value = errorRes != null || loadingMsg.isNotBlank()
        }
    }
}


@Preview(showBackground = true)
@Composable
fun LoadingDialogPreview() {
    // Passes the no-error marker, so the preview shows the loading prefix followed by the
    // undefined-string resource.
    Loading(
        stringResource(id = R.string.string_undefined),
        R.string.string_null_string
    )
}

@Preview(showBackground = true)
@Composable
fun DoubleButtonDialogPreview() {
    // Preview with all default texts and the primary color.
    DoubleButtonDialog(showDialog = true, onDismiss = {}, onConfirm = {})
}

@Preview(showBackground = true)
@Composable
fun InputDialogPreview() {
    // Preview with default texts, an empty field and a disabled confirm button.
    InputDialog(onDismiss = {}, onSubmit = {})
}

/**
 * 升级指南对话框预览
 *
 * 此函数用于在开发过程中可视化展示升级指南对话框的样式和内容。
 */
@Preview(showBackground = true)
@Composable
fun UpgradeGuideDialogPreview() {
    // 设置对话框的标题，此处使用本地字符串资源
    val title = stringResource(R.string.string_tips_for_upgrading_one_ear)
    // 对话框的详细内容，同样使用本地字符串资源
    val content = stringResource(R.string.string_single_backup_upgrade_tips_close_left)
    // 底部按钮文本，用于指引用户完成操作或关闭提示
    val buttonText = stringResource(R.string.string_comfirm)
    // 展示升级指南对话框，并传递标题、内容和按钮文本
    UpgradeGuideDialog(title, content, buttonText) {

    }
}
