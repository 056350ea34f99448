/*
 * Renders a confirm label in the theme's primary color with semi-bold titleMedium type; like the
 * cancel label, its RowScope receiver limits it to Row content.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
fun RowScope.ConfirmButtonText(confirmText: String) {
    Text(
        text = confirmText,
        color = MaterialTheme.colorScheme.primary,
        fontWeight = FontWeight.SemiBold,
        style = MaterialTheme.typography.titleMedium
    )
}
