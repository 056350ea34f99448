/*
 * Maps each flash setting to its CameraX ImageCapture flash-mode int and back.
 */
package com.norvenex.camposer.state

import androidx.camera.core.ImageCapture

public enum class FlashMode(internal val mode: Int) {
    On(ImageCapture.FLASH_MODE_ON),
    Auto(ImageCapture.FLASH_MODE_AUTO),
    Off(ImageCapture.FLASH_MODE_OFF);

    /**
     * Auto and Off both invert to On; only On inverts to Off.
     */
    public fun getInverse(): FlashMode = if (this == On) Off else On

    internal companion object {
        internal fun find(mode: Int): FlashMode = values().firstOrNull { it.mode == mode } ?: Off
    }
}
