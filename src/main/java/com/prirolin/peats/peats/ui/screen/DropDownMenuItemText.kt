/*
 * Shows the string in the second element of a menu entry's Triple, centered across the full width.
 * The icon and the click action in the other two elements are not used here.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign

private class DropDownMenuItemText(
    private val item: Triple<ImageVector, String, () -> Unit>
) {

    @Composable
    fun Content() {
        Text(
            text = item.second,
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center
        )
    }
}
