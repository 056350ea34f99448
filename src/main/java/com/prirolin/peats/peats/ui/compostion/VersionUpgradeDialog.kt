/*
 * Shows the new-version prompt on Material's AlertDialog, where needForcedUpgrade decides both
 * whether outside taps and Back are ignored and whether a cancel button exists. The cancel button
 * and an outside dismiss use separate callbacks, onClose and onDismissRequest, so a caller can
 * treat them differently.
 */
package com.prirolin.peats.peats.ui.compostion

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.prirolin.peats.R

/**
 * Tells of a new app version. A forced upgrade has no cancel button and can't be dismissed.
 */
@Composable
fun UpdateVersionDialog(
    newVersion: String,
    needForcedUpgrade: Boolean,
    onConfirm: () -> Unit,
    onClose: () -> Unit,
    onDismissRequest: () -> Unit,
) {
    // With a forced upgrade the dismiss lambda does nothing and there is no cancel button, so
    // onConfirm is the only callback the dialog can fire.
    AlertDialog(
        onDismissRequest = { if (!needForcedUpgrade) onDismissRequest() },
        confirmButton = {
            TextButton(onClick = onConfirm) { Text(text = stringResource(R.string.string_upgrade_now)) }
        },
        dismissButton = if (needForcedUpgrade) null else {
            { TextButton(onClick = onClose) { Text(text = stringResource(R.string.string_cancel), color = Color.Gray) } }
        },
        title = { Text(text = stringResource(R.string.string_discover_a_new_version)) },
        text = { Text(text = newVersion) },
        shape = MaterialTheme.shapes.medium,
    )
}
