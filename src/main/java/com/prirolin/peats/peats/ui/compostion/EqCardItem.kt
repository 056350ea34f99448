/*
 * Draws the equalizer curve cards: EqPresetCard for classic and preset curves, and EqCustomCard
 * for user curves, which shows either AddCustomView or CustomEqView. Both cards are fixed
 * 184dp-wide rounded boxes whose whole surface is a click target. They keep no state of their own:
 * the caller passes in the curve and EqScreenState, and taps are reported back through callbacks.
 * A check mark appears only when EqCurve.selected is true and the active EqTypeEnum matches that
 * card's family. The previews at the end render the cards from EqCurve.initial and
 * EqScreenState.initial data.
 */
package com.prirolin.peats.peats.ui.compostion

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.prirolin.peats.R
import com.prirolin.peats.peats.data.enums.EqTypeEnum
import com.prirolin.peats.peats.data.model.EqCurve
import com.prirolin.peats.peats.mvi.EqScreenState

/**
 * A copy of the initial curve with only nameString replaced, used as the curve in
 * EqCustomCardPreview.
 */
val eqCustomCurve = EqCurve.initial().copy(nameString = "自定义EQ")

/**
 * Preset card: a background image with the curve's title on the left and an optional check mark at
 * the top end. A tap reports eqCurve.id through onSelect; the default onSelect does nothing.
 */
@Composable
fun EqPresetCard(
    eqCurve: EqCurve,
    typeEnum: EqTypeEnum,
    isDefault: Boolean = false,
    onSelect: (String) -> Unit = {},
) {

    // clip comes before clickable, so the touch ripple stays inside the 18dp rounded corners. The
    // 4dp padding is applied outside the 184x102dp size.
    Box(
        modifier = Modifier
            .padding(4.dp)
            .height(102.dp)
            .width(184.dp)
            .clip(RoundedCornerShape(18.dp))
            .clickable { onSelect.invoke(eqCurve.id) }
            .background(Color.Black.copy(alpha = 0.5f)),
        contentAlignment = Alignment.Center
    ) {

        // An imageResId of zero or below means there is no bundled drawable, so Coil loads
        // imageUri with a crossfade. Any positive id is drawn directly with painterResource.
        if (eqCurve.imageResId < 1) {
            val context = LocalContext.current
            val imagePainter = ImageRequest.Builder(context)
                .data(eqCurve.imageUri)
                .crossfade(true)
                .build()

            AsyncImage(
                model = imagePainter,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds,
            )
        } else {
            Image(
                painter = painterResource(id = eqCurve.imageResId),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds,
            )
        }

        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.CenterStart,
        ) {
            Column(
                modifier = Modifier.fillMaxHeight(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start,
            ) {
                // The title comes from the string resource nameId, not from nameString.
                Text(
                    text = stringResource(id = eqCurve.nameId),
                    modifier = Modifier.padding(start = 14.dp),
                    color = Color.White,
                    fontSize = 16.sp,
                )


                // Adds a second, smaller line under the title, shown only when the caller marks
                // this curve as the default.
                if (isDefault) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // 默认EQ
                        Spacer(modifier = Modifier.height(2.dp))
                        Text(
                            text = stringResource(id = R.string.string_default_eq),
                            modifier = Modifier.padding(start = 14.dp),
                            color = Color.White,
                            fontSize = 14.sp,
                        )
                    }
                }

            }

            // The check mark shows only for a selected curve whose card type is CLASSIC or PRESET.
            // A selected curve passed with any other type gets no mark.
            if (eqCurve.selected && (typeEnum == EqTypeEnum.CLASSIC || typeEnum == EqTypeEnum.PRESET)) {
                Column(
                    modifier = Modifier
                        .fillMaxHeight()
                        .wrapContentWidth()
                        .padding(top = 4.dp, end = 4.dp)
                        .align(Alignment.TopEnd),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Image(
                        imageVector = Icons.Default.CheckCircle,
                        contentDescription = "selected",
                        colorFilter = ColorFilter.tint(color = Color.White), // 设置颜色
                    )
                }
            }
        }
    }

}

/**
 * Custom-curve card: a blank slot shows a plus sign, and a filled slot shows the curve's name, an
 * edit button and a selection mark. index is passed down to choose the edit icon.
 */
@Composable
fun EqCustomCard(
    state: EqScreenState,
    index: Int = 0,
    eqCurve: EqCurve,
    onSelected: () -> Unit,
    onEdit: () -> Unit,
) {
    // A tap anywhere on the card, including on the plus placeholder, calls onSelected. The edit
    // button inside CustomEqView has its own clickable, which takes taps on that button.
    Box(
        modifier = Modifier
            .padding(4.dp)
            .height(87.dp)
            .width(184.dp)
            .clip(RoundedCornerShape(18.dp))
            .background(MaterialTheme.colorScheme.surface)
            .clickable {
                onSelected.invoke()
            },
        contentAlignment = Alignment.Center
    ) {

        // Only an imageResId of exactly 0 counts as an empty slot. Every other value, negative
        // ones included, draws CustomEqView.
        if (eqCurve.imageResId == 0) {
            AddCustomView()
        } else {
            CustomEqView(
                state = state,
                index = index,
                curve = eqCurve,
                onEdit = onEdit
            )
        }

    }
}

/**
 * Plus icon tinted onSurface, so it stays visible against the surface-coloured custom card.
 */
@Composable
fun AddCustomView() {
    Image(
        imageVector = Icons.Default.Add,
        contentDescription = null,
        modifier = Modifier
            .wrapContentHeight()
            .wrapContentWidth(),
        contentScale = ContentScale.Fit,
        colorFilter = ColorFilter.tint(color = MaterialTheme.colorScheme.onSurface)
    )
}

/**
 * Content of a filled custom card. It reads the edit icon and the active EQ type from state, and
 * the name and selection flag from curve.
 */
@Composable
private fun CustomEqView(
    state: EqScreenState,
    index: Int = 0,
    curve: EqCurve,
    onEdit: () -> Unit,
) {

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(),
        contentAlignment = Alignment.TopStart,
    ) {

        // The icon is centred, then shifted 50dp right, which puts its centre at 92 + 50 = 142dp
        // across the 184dp card. clickable comes before the 10dp padding, so the whole 48dp circle
        // responds to taps while the icon is drawn in the inner 28dp.
        Image(
            painter = painterResource(id = state.getEditIconRes(index)),
            contentDescription = "Edit",
            modifier = Modifier
                .offset(x = 50.dp)
                .size(48.dp) // 设置按钮大小
                .clip(CircleShape)
                .clickable { onEdit.invoke() }
                .padding(10.dp) // 设置内边距
                .align(Alignment.Center),
        )

        // The start padding is applied before fillMaxWidth, so the text width is 0.7 × (184 − 14)
        // = 119dp. Longer names wrap to two lines and are then ellipsized.
        Text(
            text = curve.nameString,
            modifier = Modifier
                .padding(start = 14.dp)
                .align(Alignment.CenterStart)
                .fillMaxWidth(0.7f),
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 18.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )


        Column(
            modifier = Modifier
                .padding(start = 10.dp)
                .fillMaxHeight()
                .width(28.dp)
                .padding(top = 4.dp, end = 4.dp)
                .align(Alignment.TopEnd),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            // Unlike the preset card, this mark depends on the screen's currentEqType being
            // CUSTOMIZE, not on a type passed in by the caller.
            if (curve.selected && state.currentEqType == EqTypeEnum.CUSTOMIZE) {
                Image(
                    imageVector = Icons.Default.CheckCircle, // 选择合适的图标
                    contentDescription = "Image",
                    modifier = Modifier
                        .size(26.dp), // 设置图标大小
                    colorFilter = ColorFilter.tint(color = MaterialTheme.colorScheme.onSurface)
                )
            }

        }

    }


}

/**
 * Renders a preset card without the default label, with a long nameString set on the curve.
 */
@Composable
@Preview(widthDp = 184, heightDp = 102)
fun EqPresetCardPreview() {
    EqPresetCard(
        eqCurve = EqCurve.initial().copy(nameString = "很长很长很长很长很长的名字"),
        typeEnum = EqTypeEnum.CLASSIC,
    )
}


/**
 * Same curve as the preview above, but with isDefault set, so the extra default line is shown
 * under the title.
 */
@Composable
@Preview(widthDp = 184, heightDp = 102)
fun EqClassicCardPreview() {
    EqPresetCard(
        eqCurve = EqCurve.initial().copy(nameString = "很长很长很长很长很长的名字"),
        typeEnum = EqTypeEnum.CLASSIC,
        isDefault = true,
    )
}


@Composable
@Preview(widthDp = 184, heightDp = 87)
fun EqCustomCardPreview() {
    // Uses eqCustomCurve, so whether the plus placeholder or the filled view appears depends on
    // the imageResId that EqCurve.initial provides.
    EqCustomCard(
        state = EqScreenState.initial(),
        index = 0,
        eqCurve = eqCustomCurve,
        onSelected = {},
        onEdit = {},
    )
}

@Composable
@Preview(widthDp = 200, heightDp = 87)
fun AddCustomViewPreview() {
    AddCustomView()
}
