/*
 * DefaultSpacer is a Spacer with a fixed height and width that both default to zero. Callers pass
 * one of them to get a vertical or horizontal gap.
 */
package com.prirolin.peats.peats.ui.compostion

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun DefaultSpacer(height: Dp = 0.dp, width: Dp = 0.dp) {
    Spacer(modifier = Modifier
        .height(height)
        .width(width))
}
