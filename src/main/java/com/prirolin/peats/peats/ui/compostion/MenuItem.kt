/*
 * Builds the Compose pieces of a settings-style menu row. MenuItemView places caller-supplied
 * title content in a clickable, rounded, full-width column, with fixed spacing above and below and
 * an optional divider underneath. MenuText and MenuText2 are text blocks meant for that slot;
 * MenuText2 stacks a bold title over smaller text. The two previews render a language setting
 * through each of them.
 */
package com.prirolin.peats.peats.ui.compostion

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.prirolin.peats.R
import com.prirolin.peats.peats.mvi.MenuItemUiState

/**
 * Because clickable comes after clip, the whole column, including both spacers and the divider, is
 * the tap target, and its ripple stays inside the 5dp rounded corners.
 */
@Composable
fun MenuItemView(
    modifier: Modifier = Modifier,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.SpaceBetween,
    onClick: () -> Unit = {},
    showDivider: Boolean = true,
    titleContent: @Composable RowScope.() -> Unit,
) {

    Column(
        modifier = Modifier
            .paddingLR()
            .fillMaxWidth()
            .clip(RoundedCornerShape(5.dp)) // 设置裁剪形状为圆角矩形，圆角半径为 5dp
            .clickable { onClick() },
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        // The 30dp above the row and the 6dp below it set the item's height around the content.
        Spacer(modifier = Modifier.height(30.dp))
        // With the default SpaceBetween, the first child of titleContent sits at the start and the
        // last at the end, for example a label with a value or arrow opposite it.
        Row(
            modifier = Modifier
                .paddingLR(6.dp)
                .fillMaxWidth(),
            horizontalArrangement = horizontalArrangement,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // titleContent runs in RowScope, so callers can use weight and align modifiers on
            // their children.
            titleContent()
        }

        Spacer(modifier = Modifier.height(6.dp))
        // Passing false drops the divider, so the 6dp spacer becomes the item's bottom edge.
        if (showDivider) {
            SoundPeatsDivider()
        }
    }
}


/**
 * A null textAlign leaves alignment to Text's own default.
 */
@Composable
fun MenuText(
    text: String,
    fontSize: TextUnit = 18.sp,
    color: Color = MaterialTheme.colorScheme.onSurface,
    textAlign: TextAlign? = null
) {
    Text(
        text = text,
        color = color,
        fontSize = fontSize,
        textAlign = textAlign
    )
}

@Composable
fun MenuText2(
    title: String,
    text: String,
    fontSize: TextUnit = 14.sp,
    color: Color = MaterialTheme.colorScheme.onSurface,
    textAlign: TextAlign? = null,
    visible: Boolean,
) {
    // The Box's 20dp end padding and the Column's 20dp start padding inset the text block on both
    // sides.
    Box(
        modifier = Modifier.padding(end = 20.dp),
        contentAlignment = Alignment.CenterEnd
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // color and textAlign apply to both lines, and only the title is bold.
            Text(
                text = title,
                color = color,
                textAlign = textAlign,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium,
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = text,
                color = color,
                textAlign = textAlign,
                style = MaterialTheme.typography.titleSmall,
            )
        }

        AnimatedVisibility(visible) {
        }
    }
}


@Preview
@Composable
fun MeItemViewPreview() {
    // The SettingItem holds a string resource id, which stringResource resolves during
    // composition.
    val item = MenuItemUiState.SettingItem(R.string.string_title_language)

    MenuItemView(
        titleContent = {
            MenuText(stringResource(item.title))
        },
    )
}


@Preview
@Composable
fun MeItemView2Preview() {
    // The same resource fills both title and text, so this preview shows the two-line layout.
    val item = MenuItemUiState.SettingItem(R.string.string_title_language)

    MenuItemView(
        titleContent = {
            MenuText2(
                title = stringResource(item.title),
                text = stringResource(item.title),
                visible = true
            )
        },
    )
}
