/*
 * Renders a cancel label as gray titleMedium text; the RowScope receiver means it can only be
 * called inside a Row, such as a button's content.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun RowScope.CancelButtonText(cancelText: String) {
    Text(
        text = cancelText,
        color = Color.Gray,
        style = MaterialTheme.typography.titleMedium
    )
}
