/*
 * Lays out a status button label as three Texts in a row: the localized status name with an
 * opening parenthesis, the status code as hex, and a closing parenthesis.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import com.prirolin.peats.peats.data.enums.FunctionStatusEnum
import com.prirolin.peats.peats.ktx.toHex

internal class StatusButtonContent(
    private val status: FunctionStatusEnum,
): @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) = with(scope) {
        Text(
            text = stringResource(status.statusName) + "(",
            fontFamily = FontFamily.Serif
        )

        // Blue monospace text sets the hex code apart from the serif text on either side of it.
        Text(
            text = status.statusCode.toHex(), color = Color.Blue,
            fontFamily = FontFamily.Monospace
        )

        Text(text = ")", fontFamily = FontFamily.Serif)
    }
}
