/*
 * Renders one dropdown menu row for each triple in the list, where each triple holds an icon, a
 * label and a click action. Clicking a row first sets the shared popup flag to false and then runs
 * that entry's action. An empty list adds no rows.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.vector.ImageVector

@Composable
internal fun ColumnScope.DropDownMenuItemsContent(
    menuItems: List<Triple<ImageVector, String, () -> Unit>>,
    showPopupState: MutableState<Boolean>
) {
    for (menuItem in menuItems) {
        DropdownMenuItem(
            text = {
                Row {
                    // With a null content description the icon is treated as decorative, so
                    // accessibility services announce only the label text beside it.
                    Icon(imageVector = menuItem.first, contentDescription = null)
                    Text(text = menuItem.second)
                }
            },
            // Close the popup before running the item's action
            onClick = {
                showPopupState.value = false
                menuItem.third.invoke()
            },
            leadingIcon = null,
            enabled = true
        )
    }
}
