/*
 * Draws a battery icon on a Compose Canvas with an outline, a small cap on the right and an inner
 * bar sized and coloured by charge. BatteryIcon turns the stroke width into pixels inside the draw
 * scope, where density is available, and passes it to drawBattery. drawBattery derives every
 * dimension from the canvas size and a few fixed dp values. BatteryIconExample stacks four icons
 * to show the colour bands.
 */
package com.prirolin.peats.peats.ui.compostion

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * chargePercentage is clamped only for the bar width, while the colour choice uses the raw value.
 */
@Composable
fun BatteryIcon(
    chargePercentage: Float, // 0.0 (空) 到 1.0 (满)
    modifier: Modifier = Modifier,
    strokeWidth: Dp = 1.5.dp,
    color: Color = Color.White
) {
    Canvas(modifier = modifier) {
        drawBattery(
            chargePercentage = chargePercentage,
            strokeWidthPx = strokeWidth.toPx(),
            iconColor = color
        )
    }
}

private fun DrawScope.drawBattery(
    chargePercentage: Float,
    strokeWidthPx: Float,
    iconColor: Color
) {
    // Worked example at 36×16 dp: the cap takes 3 dp, which leaves a 33 dp body.
    val batteryBodyWidth = size.width
    val batteryBodyHeight = size.height
    val batteryCapWidth = 3.dp.toPx()
    // The cap is 40% of the body height and centred vertically, so a 16 dp body gives a 6.4 dp cap
    // starting 4.8 dp down.
    val batteryCapHeight = batteryBodyHeight * 0.4f
    val bodyStartX = 0f
    val bodyStartY = 0f
    // The outline below is inset by half the stroke, because a stroke is drawn centred on its path
    // and would otherwise be clipped at the edges.
    val actualBodyWidth = batteryBodyWidth - batteryCapWidth
    val cornerRadiusBody = 3.dp.toPx()
    val innerPadding: Float = 1.5.dp.toPx()
    // The fill radius is the body radius minus the padding (3 − 1.5 = 1.5 dp), and coerceAtLeast
    // keeps it from going negative if the padding is larger.
    val cornerRadiusFill = (cornerRadiusBody - innerPadding).coerceAtLeast(0f)

    // 1. 绘制电池外壳
    drawRoundRect(
        color = iconColor,
        topLeft = Offset(bodyStartX + strokeWidthPx / 2, bodyStartY + strokeWidthPx / 2),
        size = Size(
            actualBodyWidth - strokeWidthPx,
            batteryBodyHeight - strokeWidthPx
        ),
        cornerRadius = CornerRadius(cornerRadiusBody, cornerRadiusBody),
        style = Stroke(width = strokeWidthPx)
    )

    // 2. 绘制电池正极
    drawRoundRect(
        color = iconColor,
        topLeft = Offset(
            bodyStartX + actualBodyWidth + 1.dp.toPx(),
            bodyStartY + (batteryBodyHeight - batteryCapHeight) / 2
        ),
        size = Size(batteryCapWidth, batteryCapHeight),
        cornerRadius = CornerRadius(1.dp.toPx(), 1.dp.toPx())
    )

    // 3. 绘制电量
    val fillColor = when {
        // The thresholds are strict, so exactly 0.6 gets the second colour and exactly 0.2 gets
        // the last one.
        chargePercentage > 0.6f -> Color(0xFFFFFFFF)
        chargePercentage > 0.2f -> Color(0xFFFFC770)
        else -> Color(0xFFFF826D)
    }

    // The bar sits inside the stroke and padding on both sides, so the example gives a 27 dp full
    // width, 13.5 dp at 0.5 and 10 dp of height.
    val fillAreaWidth = (actualBodyWidth - strokeWidthPx * 2 - innerPadding * 2) * chargePercentage.coerceIn(0f, 1f)
    val fillAreaHeight = batteryBodyHeight - strokeWidthPx * 2 - innerPadding * 2
    val fillAreaStartX = bodyStartX + strokeWidthPx + innerPadding
    val fillAreaStartY = bodyStartY + strokeWidthPx + innerPadding

    // A charge of zero or below gives no width, so no bar is drawn.
    if (fillAreaWidth > 0) {
        drawRoundRect(
            color = fillColor,
            topLeft = Offset(fillAreaStartX, fillAreaStartY),
            size = Size(fillAreaWidth, fillAreaHeight),
            cornerRadius = CornerRadius(cornerRadiusFill, cornerRadiusFill)
        )
    }
}

/**
 * The preview covers every colour band: 0.1 falls in the lowest band, 0.5 in the middle band, and
 * 0.8 and 1.0 in the top band.
 */
@Composable
fun BatteryIconExample() {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        BatteryIcon(
            chargePercentage = 0.10f,
            modifier = Modifier.size(width = 36.dp, height = 16.dp)
        )
        Spacer(modifier = Modifier.size(8.dp))
        BatteryIcon(
            chargePercentage = 0.50f,
            modifier = Modifier.size(width = 36.dp, height = 16.dp)
        )
        Spacer(modifier = Modifier.size(8.dp))
        BatteryIcon(
            chargePercentage = 0.80f,
            modifier = Modifier.size(width = 36.dp, height = 16.dp)
        )
        Spacer(modifier = Modifier.size(8.dp))
        BatteryIcon(
            chargePercentage = 1.00f,
            modifier = Modifier.size(width = 36.dp, height = 16.dp)
        )
    }
}
