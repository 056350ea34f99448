// Stand-in for Camposer's camera preview, which no registry serves: a plain area in the lens's colour.
package com.norvenex.camposer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.norvenex.camposer.state.CamSelector
import com.norvenex.camposer.state.CameraState

/**
 * Shows the lens chosen by [camSelector] with [content] on top; pictures taken through
 * [cameraState] come from that lens.
 */
@Composable
public fun CameraPreview(
    modifier: Modifier = Modifier,
    cameraState: CameraState,
    camSelector: CamSelector = CamSelector.Back,
    content: @Composable () -> Unit = {},
) {
    SideEffect { cameraState.camSelector = camSelector }
    Box(modifier.background(Color(camSelector.color))) { content() }
}
