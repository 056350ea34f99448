/*
 * Adds paddingLR, which pads only the start and end edges, by 12.dp each unless given another
 * value.
 */
package com.prirolin.peats.peats.ui.compostion

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

fun Modifier.paddingLR(dp: Dp = 12.dp) =
    composed { padding(start = dp, end = dp) }
