/*
 * Lays out a single order-number input row: a gray hint while the shared order number is empty,
 * the caller's text field, and a tappable help icon. The hint slides sideways by the caller-driven
 * offset animation. Whenever the caller updates orderNumber, the row recomposes, and the hint
 * appears or disappears. Tapping the icon only calls the guide callback.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.prirolin.peats.R
import com.prirolin.peats.peats.ui.theme.typography

/**
 * An instance is called like a composable function through invoke, so one instance can render the
 * row many times with the same state.
 */
internal class WarrantyBenefitPopUpBoxRow constructor(
    private val offset: Animatable<Float, AnimationVector1D>,
    private val showOrderNumberGuide: () -> Unit,
    private val orderNumber: MutableState<String>,
) {

    // The passed-in content is the inner text field and is drawn where the order number goes.
    @Composable
    operator fun invoke(
        content: @Composable () -> Unit
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // When the order number is empty, the hint and the inner text field both carry weight
            // 1f, so they split the free width equally.
            if (orderNumber.value.isEmpty()) {
                Text(
                    text = stringResource(id = R.string.string_input_tips),
                    modifier = Modifier
                        .weight(1f)
                        .graphicsLayer {
                            // The offset is read inside the graphicsLayer block, so animation
                            // frames only move the drawn layer, not the hint's measured slot; for
                            // example, -20f shifts it 20 pixels left.
                            translationX = offset.value
                        },
                    style = typography.bodyMedium.copy(
                        color = Color.Gray
                    )
                )
            }
            // When the hint is gone, this box is the only weighted child, so it takes all the
            // width left after the spacer and icon.
            Box(
                modifier = Modifier
                    .weight(1f)
            ) {
                content()
            }
            Spacer(modifier = Modifier.width(10.dp))
            // Clip comes before clickable, so the ripple stays circular. Padding comes after, so
            // the whole 48dp is the touch area while the icon draws at 24dp.
            Icon(
                painter = painterResource(id = R.drawable.wenhao),
                contentDescription = null,
                modifier = Modifier
                    .size(48.dp)
                    .clip(CircleShape)
                    .clickable {
                        showOrderNumberGuide.invoke()
                    }
                    .padding(12.dp)
            )
        }
    }

}
