/*
 * Material3 shape scale: small is pill-shaped with 50 percent corners, medium is 20dp rounded, and
 * large is square.
 */
package com.prirolin.peats.peats.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.ui.unit.dp

val Shapes = Shapes(
    small = RoundedCornerShape(50),
    medium = RoundedCornerShape(20.dp),
    large = RoundedCornerShape(0.dp)
)
