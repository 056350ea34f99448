/*
 * Starts the Bluetooth data listener and the connection-status listener in two separate coroutines
 * in the given scope, so a long-suspending listener does not hold up the other.
 */
package com.prirolin.peats.peats.ui.viewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class InitDataLaunchers(
    private val viewModel: HomeViewModel,
    private val onShowBottomNav: (Boolean) -> Unit
) {
    fun run(scope: CoroutineScope) {
        scope.launch { InitDataListenBluetooth(viewModel, onShowBottomNav).run() }
        scope.launch { InitDataBtConnectStatus(viewModel).run() }
    }
}
