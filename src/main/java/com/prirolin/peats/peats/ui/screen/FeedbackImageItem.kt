/*
 * Draws one thumbnail in a lazy list of image URIs, picked from items by index, and makes a click
 * on it run a FeedbackImageRemoveAction built from a formatted label, the view model and that
 * index.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.prirolin.peats.R
import com.prirolin.peats.peats.ui.compostion.DefaultImage
import com.prirolin.peats.peats.ui.viewModel.FeedbackViewModel

internal class FeedbackImageItem(
    private val items: List<String>,
    private val viewModel: FeedbackViewModel
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        item: LazyItemScope,
        index: Int
    ) {
        val currentItem = items[index]
        // The item's URI is the format argument of the string_remove resource, so each thumbnail
        // gets its own text.
        val deleteImageText = stringResource(R.string.string_remove, currentItem)
        // Because of these keys, the same action survives recomposition until one key changes;
        // after a removal, the URI at an index shifts, so that slot's label and action are
        // rebuilt.
        val onClick = remember(deleteImageText, viewModel, index) {
            FeedbackImageRemoveAction(deleteImageText, viewModel, index)
        }
        // Clip comes after border, so it trims the click ripple and image to the same 10.dp
        // corners.
        Box(
            modifier = Modifier
                .padding(start = 10.dp)
                .width(80.dp)
                .height(70.dp)
                .border(
                    width = 1.dp,
                    color = MaterialTheme.colorScheme.outlineVariant,
                    shape = RoundedCornerShape(10.dp)
                )
                .clip(
                    shape = RoundedCornerShape(10.dp)
                )
                .clickable(onClick = onClick),
            contentAlignment = Alignment.Center
        ) {
            // Crop fills the whole 80x70 box; the clip trims any overflow.
            DefaultImage(
                uri = currentItem,
                contentScale = ContentScale.Crop
            )
        }
    }
}
