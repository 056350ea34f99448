/*
 * Builds the warranty benefit pop-up: a blue header with a close control, three lines of product
 * details, the product image, an order-number field and a submit button. The caller owns the
 * state. Each accepted keystroke writes orderNumber. A blank submit sets shake to true. The offset
 * animatable and the guide callback pass through to the field's decoration. Closing calls
 * onDismiss and then onShowBottomNav(true). Submitting a non-blank number passes it to commit.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.prirolin.peats.R
import com.prirolin.peats.peats.ui.compostion.DefaultImage
import com.prirolin.peats.peats.ui.theme.blue350
import com.prirolin.peats.peats.ui.theme.typography

/**
 * Lays out the pop-up in one full-size column. The modifier parameter is applied only to the 86dp
 * header Box, while the outer Column uses its own fillMaxSize modifier. The shake, orderNumber and
 * offset values are read or written here but are created and reset by the caller.
 */
@Composable
internal fun WarrantyBenefitPopUpContent(
    modifier: Modifier,
    commit: (String) -> Unit,
    onDismiss: () -> Unit,
    onShowBottomNav: (Boolean) -> Unit,
    productName: String,
    warrantyTime: String,
    warrantyTarget: String,
    productImageUri: String,
    orderNumber: MutableState<String>,
    offset: Animatable<Float, AnimationVector1D>,
    showOrderNumberGuide: () -> Unit,
    shake: MutableState<Boolean>,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = modifier
                .fillMaxWidth()
                .height(86.dp)
                .background(blue350),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = stringResource(R.string.string_warranty_benefit_title),
                modifier = Modifier.padding(horizontal = 36.dp),
                color = Color.White,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                style = typography.titleLarge,
            )
            // Keyed on both callbacks, so the lambda is rebuilt only when either instance changes.
            // It always dismisses first and then asks for the bottom navigation to be shown again.
            val onClickClose = remember(onDismiss, onShowBottomNav) {
                {
                    onDismiss()
                    onShowBottomNav(true)
                }
            }
            // The modifier order matters. Clip comes before clickable, so the ripple is circular
            // over the full 48dp target. The 12dp padding then shrinks the drawn icon and its thin
            // white ring to a 24dp circle without shrinking the touch area. The icon is aligned to
            // the right end of the header Box.
            Icon(
                painter = painterResource(R.drawable.icon_close),
                contentDescription = "",
                modifier = Modifier
                    .size(48.dp)
                    .clip(CircleShape)
                    .clickable(onClick = onClickClose)
                    .padding(12.dp)
                    .border(
                        width = 0.1.dp,
                        color = Color.White,
                        shape = CircleShape,
                    )
                    .align(Alignment.CenterEnd),
                tint = Color.White,
            )
        }
        Spacer(modifier = Modifier.height(20.dp))

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Each line joins a label resource and its value with a single space. For example, a
            // time label followed by "12 months" renders as the label, a space, then "12 months".
            ItemInfo(stringResource(R.string.string_warranty_benefit_product_name) + " " + productName)
            Spacer(modifier = Modifier.height(10.dp))
            ItemInfo(stringResource(R.string.string_warranty_benefit_time) + " " + warrantyTime)
            Spacer(modifier = Modifier.height(10.dp))
            ItemInfo(stringResource(R.string.string_warranty_benefit_target) + " " + warrantyTarget)
        }

        Spacer(modifier = Modifier.height(10.dp))
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            // The 180dp size is set before the 12dp padding, so the image content gets 156dp
            // inside a 180dp box.
            DefaultImage(
                modifier = Modifier
                    .size(180.dp)
                    .padding(12.dp),
                uri = productImageUri,
            )
        }

        Spacer(modifier = Modifier.height(10.dp))
        Row(
            modifier = Modifier
                .padding(horizontal = 24.dp)
                .fillMaxWidth()
                .height(47.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Accept only digits and dashes, at most 19 characters
            val onValueChange = remember {
                { value: String ->
                    if (value.all { it.isDigit() || it == '-' } && value.length <= 19) {
                        // The field is controlled by orderNumber.value, so a rejected edit never
                        // appears on screen. For example, "1234-56" is stored, and typing "12a"
                        // leaves the previous value unchanged. A 20-character paste is dropped
                        // whole rather than cut to 19 characters.
                        orderNumber.value = value
                    }
                }
            }

            // The field draws nothing of its own beyond the clipped white pill and its blue
            // border. WarrantyBenefitPopUpBoxRow is called with offset, showOrderNumberGuide and
            // orderNumber, and the composable it returns is invoked with the inner text field.
            // singleLine keeps the input on one line inside the 47dp row.
            BasicTextField(
                value = orderNumber.value,
                onValueChange = onValueChange,
                modifier = Modifier
                    .clip(RoundedCornerShape(50.dp))
                    .background(Color.White)
                    .border(
                        width = 1.dp,
                        color = blue350,
                        shape = RoundedCornerShape(50.dp),
                    ),
                textStyle = typography.bodyMedium,
                keyboardOptions = KeyboardOptions.Default.copy(
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Done,
                ),
                singleLine = true,
                decorationBox = { WarrantyBenefitPopUpBoxRow(offset, showOrderNumberGuide, orderNumber)(it) },
            )
        }

        Spacer(modifier = Modifier.height(20.dp))
        Text(
            text = stringResource(R.string.string_tips_order_number),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp),
            color = Color.Gray,
            textAlign = TextAlign.Start,
        )

        Spacer(modifier = Modifier.height(20.dp))
        // The lambda reads orderNumber.value when clicked, not when remembered, so it always
        // submits the latest text. isBlank is true for an empty value. Whitespace cannot reach the
        // value through typing, because the filter above rejects it.
        val onClickSubmit = remember(commit) {
            {
                // A blank order number triggers the shake feedback instead of committing
                if (orderNumber.value.isBlank()) {
                    shake.value = true
                } else {
                    commit(orderNumber.value)
                }
            }
        }
        // navigationBarsPadding keeps the button above the system navigation bar. Its container
        // uses the same blue350 as the header and the field border.
        FilledTonalButton(
            onClick = onClickSubmit,
            modifier = Modifier.navigationBarsPadding(),
            colors = ButtonDefaults.filledTonalButtonColors(
                containerColor = blue350,
            ),
            content = {
                Text(
                    text = stringResource(R.string.string_got_it),
                    color = Color.White,
                    style = typography.bodyMedium,
                )
            },
        )
    }
}

/**
 * One line of the product's warranty details.
 */
@Composable
private fun ItemInfo(text: String) {
    // Uses the bodyLarge style with the theme's default text color, unlike the white header text
    // and the gray tip text.
    Text(text = text, style = typography.bodyLarge)
}
