// Stand-in for Camposer's camera state, which no registry serves: a plain camera whose lens sees one colour.
package com.norvenex.camposer.state

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import java.io.File

/** A lens, with the colour it sees. */
public enum class CamSelector(internal val color: Int) {
    Back(android.graphics.Color.DKGRAY),
    Front(android.graphics.Color.GRAY),
}

public sealed interface ImageCaptureResult {
    public data class Success(val savedUri: Uri?) : ImageCaptureResult
    public data class Error(val throwable: Throwable) : ImageCaptureResult
}

public class CameraState internal constructor() {
    /** The lens the preview shows. */
    internal var camSelector: CamSelector = CamSelector.Back

    /** Writes a picture of the lens's colour to [file] as JPEG and reports its Uri, or the failure. */
    public fun takePicture(file: File, onResult: (ImageCaptureResult) -> Unit) {
        onResult(runCatching {
            val bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(camSelector.color) }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            ImageCaptureResult.Success(Uri.fromFile(file))
        }.getOrElse { ImageCaptureResult.Error(it) })
    }
}

@Composable
public fun rememberCameraState(): CameraState = remember { CameraState() }

@Composable
public fun rememberCamSelector(camSelector: CamSelector = CamSelector.Back): MutableState<CamSelector> =
    rememberSaveable { mutableStateOf(camSelector) }
