/*
 * Clears the keep-screen-on flag from the given window when the Compose effect is disposed, and
 * does nothing if the window is null.
 */
package com.prirolin.peats.peats.ui.screen

import android.view.Window
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult

public class OtaUpgradeScreenWindowDisposable(
    private val window: Window?,
) : DisposableEffectResult {
    override fun dispose() {
        window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
