/*
 * Click handler that only forwards to the OTA upgrade navigation callback.
 */
package com.prirolin.peats.peats.ui.screen

internal class OtaUpgradeClick(
    private val navigateOtaUpgrade: () -> Unit
): Function0<Unit> {
    override fun invoke() {
        navigateOtaUpgrade()
    }

}
