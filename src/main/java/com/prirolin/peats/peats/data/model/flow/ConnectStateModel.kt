/*
 * Publishes one app-wide connection state as a read-only StateFlow, which starts from
 * ConnectState.initial and changes only through update. update moves each write onto a dedicated
 * single-thread dispatcher, so concurrent callers assign values one after another, and collectors
 * get the latest ConnectState.
 */
package com.prirolin.peats.peats.data.model.flow

import com.prirolin.peats.peats.data.enums.AppConnectTypeEnum
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

object ConnectStateModel {

    /**
     * Being one thread, it serialises writes from any coroutine.
     */
    private val singleThreadDispatcher = newSingleThreadContext("UpdateDispatcher")

    private val _state = MutableStateFlow(ConnectState.initial())
    val state: StateFlow<ConnectState> = _state.asStateFlow()

    suspend fun update(newState: ConnectState) {
        withContext(singleThreadDispatcher) {
            Timber.d("update: 蓝牙连接状态 = $newState")
            _state.value = newState
        }
    }


    data class ConnectState(
        val bluetoothOn: Boolean,
        val connectType: AppConnectTypeEnum,
        val appConnected: Boolean,
        val systemConnected: Boolean,
        val isOtaUpgrade: Boolean,
        val msg: String,
    ) {
        companion object {
            /**
             * Until the first update, collectors see SPP, with the app disconnected and the system
             * connected.
             */
            fun initial() = ConnectState(
                bluetoothOn = true,
                appConnected = false,
                systemConnected = true,
                isOtaUpgrade = false,
                connectType = AppConnectTypeEnum.SPP,
                msg = "init",
            )
        }
    }
}
