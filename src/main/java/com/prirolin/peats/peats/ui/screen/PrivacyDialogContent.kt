/*
 * Shows a privacy consent prompt: a paragraph built from three string resources whose middle part
 * is a bold, underlined clickable link, followed by a right-aligned row of two text buttons. Both
 * buttons report to the caller through agreePrivacy, with false for disagree and true for agree,
 * so the caller decides what happens next. reject runs only if agreePrivacy calls the continuation
 * it receives on the disagree path.
 */
package com.prirolin.peats.peats.ui.screen

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.prirolin.peats.peats.ui.theme.typography
import com.prirolin.peats.R

/**
 * The context is captured by the link listener and is used only when the link is clicked.
 */
@Composable
internal fun PrivacyDialogContent(
    context: Context,
    agreePrivacy: (isNewAgree: Boolean, isNewInstall: (Boolean) -> Unit) -> Unit,
    reject: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
    ) {
        Text(
            buildAnnotatedString {
                // The three appends stay in this order so the link text sits between the two plain
                // parts.
                append(stringResource(R.string.string_baidu_privacy_dialog_content_1))

                // Only the text appended inside this block is clickable, and a click opens the
                // privacy page through openWebPage.
                withLink(
                    LinkAnnotation.Clickable(
                        "",
                        styles = null,
                        linkInteractionListener = {
                            openWebPage(context, "https://lbsyun.baidu.com/index.php?title=openprivacy")
                        }
                    )
                ) {
                    // The style is nested inside the link so only the link text is bold and
                    // underlined, while the plain parts keep titleMedium.
                    withStyle(
                        SpanStyle(
                            fontWeight = FontWeight.Bold,
                            textDecoration = TextDecoration.Underline
                        )
                    ) {
                        append(stringResource(R.string.string_baidu_privacy_dialog_link_name))
                    }
                }
                append(stringResource(R.string.string_baidu_privacy_dialog_content_3))
            },
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 14.dp),
            style = typography.titleMedium,
            textAlign = TextAlign.Left,
        )
        Spacer(Modifier.height(12.dp))
        // Arrangement.End pushes both buttons to the right edge, with disagree placed to the left
        // of agree.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp),
            horizontalArrangement = Arrangement.End,
        ) {
            // The click goes through disagree instead of calling reject directly, so the refusal
            // reaches agreePrivacy before any rejection.
            TextButton(
                onClick = {
                    disagree(agreePrivacy, reject)
                },
                content = { Text(stringResource(id = R.string.string_privacy_dialog_disagree)) }
            )
            // The continuation is empty, so any Boolean that agreePrivacy hands back on this path
            // is ignored.
            TextButton(
                onClick = {
                    agreePrivacy(true) { }
                },
                content = { Text(stringResource(id = R.string.string_privacy_dialog_agree)) }
            )
        }
    }
}

// Reports the refusal and rejects once the callback is invoked.
private fun disagree(
    agreePrivacy: (isNewAgree: Boolean, isNewInstall: (Boolean) -> Unit) -> Unit,
    reject: () -> Unit
) {
    // The continuation ignores its Boolean, so reject depends only on whether agreePrivacy calls
    // it.
    agreePrivacy(false) {
        reject.invoke()
    }
}
