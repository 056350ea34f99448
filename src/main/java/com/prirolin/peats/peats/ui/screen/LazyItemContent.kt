/*
 * Draws one centred, clickable text row for a lazy list entry, followed by a thin divider. Tapping
 * the row runs OpenWebBrowserAction with the whole pair.
 */
package com.prirolin.peats.peats.ui.screen

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@Composable
fun LazyItemScope.LazyItemContent(
    items: List<Pair<String, String>>,
    context: Context,
    index: Int
) {
    // index must lie within items, otherwise this lookup throws.
    val item = items[index]
    // Shows the pair's second value. The click handler is remembered with context and item as
    // keys, so it is rebuilt only when one of them changes. Because clickable comes before
    // padding, the 14dp vertical padding is part of the touch area.
    Text(
        item.second ?: "",
        modifier = Modifier.fillMaxWidth().clickable(
            onClick = remember(context, item) {
                OpenWebBrowserAction(context, item)
            }
        ).padding(vertical = 14.dp)
            .clip(RoundedCornerShape(5.dp)),
        textAlign = TextAlign.Center
    )
    // A 0.2dp thickness gives a hairline separator under each row.
    HorizontalDivider(thickness = 0.2f.dp)
}
