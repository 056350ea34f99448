package com.prirolin.peats.peats.ui.viewModel

/**
 * Reconnects the data connection after the upgrade
 */
suspend fun reConnectAfterUpgrade(
    model: OtaUpgradeViewModel,
    onComplete: () -> Unit
) {
    // onComplete is passed straight through to reConnectApp.
    model.reConnectApp(onComplete)
}
