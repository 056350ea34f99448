/*
 * Composable text helpers for a Material 3 Compose UI. Most wrap Text with a 4.dp start padding
 * and pick a theme typography style. One draws underlined, primary-colored, clickable text. One
 * shrinks its font across recompositions until the text fits. That shrinking keeps the current
 * style in remembered state, lowers its font size from onTextLayout, and relies on the resulting
 * recomposition and relayout to check the fit again. The functions share no state with each other.
 */
package com.prirolin.peats.peats.ui.compostion

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun UnderlinedText(
    text: String,
    onClick: () -> Unit
) {
    // The underline is a SpanStyle over the whole string, so every character is underlined.
    val s = buildAnnotatedString {
        withStyle(
            style = SpanStyle(
                textDecoration = TextDecoration.Underline
            )
        ) {
            append(text)
        }
    }
    // Padding comes before clickable in the modifier chain, so the 4.dp start gap is not part of
    // the tap area.
    Text(
        s,
        modifier = Modifier
            .padding(
                start = 4.dp
            )
            .clickable {
                onClick()
            },
        color = MaterialTheme.colorScheme.primary
    )
}


@Composable
fun SmallTitle(
    modifier: Modifier = Modifier,
    textAlign: TextAlign = TextAlign.Start,
    text: String
) {
    // The padding is chained after the caller's modifier, so anything the caller passes wraps
    // outside the 4.dp gap.
    Text(
        text, modifier = modifier.padding(
            start = 4.dp
        ),
        textAlign = textAlign,
        style = MaterialTheme.typography.titleSmall
    )
}

@Composable
fun MediumTitle(
    modifier: Modifier = Modifier,
    textAlign: TextAlign = TextAlign.Start,
    text: String
) {
    // Same layout as SmallTitle, with titleMedium.
    Text(
        text, modifier = modifier.padding(
            start = 4.dp
        ),
        textAlign = textAlign,
        style = MaterialTheme.typography.titleMedium
    )
}

@Composable
fun LargeTitle(
    modifier: Modifier = Modifier,
    textAlign: TextAlign = TextAlign.Start,
    text: String
) {
    // Same layout as SmallTitle, with titleLarge.
    Text(
        text, modifier = modifier.padding(
            start = 4.dp
        ),
        textAlign = textAlign,
        style = MaterialTheme.typography.titleLarge
    )
}

@Composable
fun SmallText(
    modifier: Modifier = Modifier,
    textAlign: TextAlign = TextAlign.Start,
    text: String
) {
    // Same padding and alignment as the title helpers, with bodySmall.
    Text(
        text, modifier = modifier.padding(
            start = 4.dp
        ),
        textAlign = textAlign,
        style = MaterialTheme.typography.bodySmall
    )
}

@Composable
fun MediumText(
    modifier: Modifier = Modifier,
    textAlign: TextAlign = TextAlign.Start,
    text: String
) {
    // Same as SmallText, with bodyMedium.
    Text(
        text, modifier = modifier.padding(
            start = 4.dp
        ),
        textAlign = textAlign,
        style = MaterialTheme.typography.bodyMedium
    )
}


@Composable
fun LargeText(
    modifier: Modifier = Modifier,
    textAlign: TextAlign = TextAlign.Start,
    text: String
) {
    // Same as SmallText, with bodyLarge.
    Text(
        text, modifier = modifier.padding(
            start = 4.dp
        ),
        textAlign = textAlign,
        style = MaterialTheme.typography.bodyLarge
    )
}


/**
 * 简单的自适应文本.
 */
@Composable
fun SimpleMultiLineAutoSizeText(
    text: String,
    modifier: Modifier = Modifier,
    maxLines: Int = 1,
    minFontSize: TextUnit = 8.sp,
    style: TextStyle = TextStyle(
        fontSize = 16.sp
    ),
    enabled: Boolean = true
) {
    // Keyed on text and style: a new text or style resets the size to the style's own size,
    // otherwise the shrunken size survives recomposition.
    val state = remember(text, style) { mutableStateOf(style) }
    Text(
        text = text,
        modifier = modifier
            .graphicsLayer {
                // Dimming through graphicsLayer changes only the drawn opacity, not the measured
                // size.
                alpha = if (enabled) {
                    1f
                } else {
                    0.5f
                }
            },
        color = Color.White,
        overflow = TextOverflow.Ellipsis,
        softWrap = true,
        maxLines = maxLines,
        onTextLayout = { textLayoutResult ->
            if (textLayoutResult.hasVisualOverflow && (state.value.fontSize > minFontSize)) {
                // This runs only while the layout overflows and the size is still above
                // minFontSize. The last step can go below the minimum: 8.5sp × 0.9 gives 7.65sp,
                // and shrinking stops there.
                val lines = textLayoutResult.lineCount
                // A larger line excess gives a larger cut. With maxLines = 1, four lines give 0.9,
                // three give 0.95 and otherwise 0.99, so 16sp becomes 15.84sp on that last step.
                val multi = if (lines > maxLines + 2) {
                    0.9f
                } else if (lines > maxLines + 1) {
                    0.95f
                } else {
                    0.99f
                }
                //缩小文本size
                state.value = state.value.copy(
                    fontSize = state.value.fontSize * multi
                )
            }

        },
        style = state.value,
    )
}

/**
 * Four samples at a fixed 200.dp width, with short and long Latin and CJK text under maxLines 1
 * and 2, to show when shrinking happens.
 */
@Preview(
    name = "AutoSizeTextPreview",
    showBackground = true
)
@Composable
fun AutoSizeTextPreview(modifier: Modifier = Modifier) {
    Column {
        SimpleMultiLineAutoSizeText(
            text = "asdADafasf",
            modifier = Modifier.width(200.dp),
            maxLines = 1
        )
        SimpleMultiLineAutoSizeText(
            text = "asdADafasf safdasf asfda asddsafasf",
            modifier = Modifier.width(200.dp),
            maxLines = 2
        )
        SimpleMultiLineAutoSizeText(
            text = "測1試2測3測4試5測6測試7測8測9試0測1試2測3測4試5測6測試7測8測9試",
            modifier = Modifier.width(200.dp),
            maxLines = 2
        )
        SimpleMultiLineAutoSizeText(
            text = "測1試2測3",
            modifier = Modifier.width(200.dp),
            maxLines = 2
        )
    }
}
