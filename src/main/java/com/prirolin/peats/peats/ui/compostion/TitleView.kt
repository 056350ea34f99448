/*
 * Draws a fixed-height title bar inside a Box, with the title centred and the optional back and
 * right icon buttons aligned to its start and end edges. Because the buttons overlay the text
 * rather than sharing a row with it, the title carries horizontal padding so it does not run under
 * them. Both icons take titleColor as their tint, so they always match the text.
 */
package com.prirolin.peats.peats.ui.compostion

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.prirolin.peats.R
import com.prirolin.peats.peats.ui.theme.typography

/**
 * A screen's title bar: a back icon when [onBackClick] is given, the centred title, and an optional
 * right icon (drawable id to its click).
 */
@Composable
fun CommonTitleView(
    title: String,
    modifier: Modifier = Modifier,
    style: TextStyle = typography.titleLarge,
    titleColor: Color = MaterialTheme.colorScheme.onBackground,
    rightIcon: Pair<Int, () -> Unit>? = null,
    onBackClick: (() -> Unit)? = null,
) {
    // The height is fixed at 56 dp, and the single-line title below never asks for more.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(56.dp)
            .paddingLR(4.dp),
        contentAlignment = Alignment.Center
    ) {
        // With onBackClick null no back button is drawn, but the title keeps the same side
        // padding, so its centre position does not move.
        onBackClick?.let {
            IconButton(onClick = it, modifier = Modifier.align(Alignment.CenterStart)) {
                Icon(painterResource(R.drawable.app_icon_back), contentDescription = null, tint = titleColor)
            }
        }
        // The 48 dp padding on both sides reserves room for the icon buttons; a longer title is
        // cut with an ellipsis on one line instead.
        Text(
            text = title,
            modifier = Modifier.padding(horizontal = 48.dp),
            style = style,
            color = titleColor,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // The pair is destructured as drawable id first, then click handler.
        rightIcon?.let { (icon, onClick) ->
            IconButton(onClick = onClick, modifier = Modifier.align(Alignment.CenterEnd)) {
                Icon(painterResource(icon), contentDescription = null, tint = titleColor)
            }
        }
    }
}
