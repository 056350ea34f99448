/*
 * Holds one process-wide Bluetooth connection state, exposed read-only as a StateFlow and changed
 * only through the suspend event methods. Each event method hands a copy-based change to the
 * private update, which runs it on one dedicated thread, logs the result and publishes it. Fields
 * an event does not name carry over from the prior state. Collectors of state see the newest
 * value, while isOtaUpgrading reads it directly without suspending.
 */
package com.prirolin.peats.peats.data.model.flow

import com.prirolin.peats.peats.data.enums.AppConnectTypeEnum
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import timber.log.Timber

object BtConnectStatusModel {
    // 专用单线程 Dispatcher
    private val singleThreadDispatcher =
        newSingleThreadContext("UpdateDispatcher") // 创建一个单线程的 CoroutineDispatcher

    // 使用 StateFlow 来表示状态
    private val _state = MutableStateFlow(ConnectState.initial())
    val state: StateFlow<ConnectState> = _state.asStateFlow()

    /**
     * Switching to one thread and suspending until done keeps the log and the write in the order
     * callers arrive; each change is made to the state current at that point, so no other event is lost.
     */
    private suspend fun update(change: (ConnectState) -> ConnectState) = withContext(singleThreadDispatcher) {
        val newState = change(_state.value)
        Timber.i("update: 蓝牙连接状态更新 = $newState")
        // newState is computed before this call, so update's compare-and-set loop never re-runs
        // change; ordering rests on the single thread.
        _state.update { newState }
    }

    suspend fun sendBluetoothOffEvent() {
        // isOtaUpgrading is kept.
        update {
            // Clears both connection flags, so isConnected() turns false.
            it.copy(
                info = "蓝牙未打开",
                systemConnected = false,
                appConnected = false,
                connectType = AppConnectTypeEnum.NONE,
                bluetoothOn = false
            )
        }
    }

    suspend fun sendSystemConnectedEvent(name: String, address: String) {
        update {
            // appConnected is left as it was, so isConnected() becomes true only if the app link
            // was already up.
            it.copy(
                info = "已连接系统蓝牙: $name[$address]",
                systemConnected = true,
            )
        }
    }

    suspend fun sendSystemDisconnectedEvent(name: String, address: String) {
        update {
            // Resets connectType to NONE but leaves appConnected untouched.
            it.copy(
                info = "未连接系统蓝牙: $name[$address]",
                systemConnected = false,
                connectType = AppConnectTypeEnum.NONE
            )
        }
    }

    /**
     * A null name or address shows as "null" in info through the string template.
     */
    suspend fun sendAppConnectedEvent(
        name: String?,
        address: String?,
        connectType: AppConnectTypeEnum = AppConnectTypeEnum.SPP,
        isOtaUpgrade: Boolean = false
    ) {
        update {
            // isOtaUpgrading is overwritten, so a call with the default false clears a flag set by
            // sendOtaUpgradeEnterEvent.
            it.copy(
                info = "APP连接成功:$name[$address]",
                appConnected = true,
                isOtaUpgrading = isOtaUpgrade,
                connectType = connectType
            )
        }
    }

    suspend fun sendAppDisconnectedEvent(
        name: String?,
        address: String?,
        connectType: AppConnectTypeEnum = AppConnectTypeEnum.NONE
    ) {
        update {
            it.copy(
                info = "APP断开连接:$name[$address]",
                appConnected = false,
                connectType = connectType
            )
        }
    }

    suspend fun sendOtaUpgradeEnterEvent(
        name: String,
        address: String,
        connectType: AppConnectTypeEnum = AppConnectTypeEnum.OTA
    ) {
        update {
            // Both connection flags are left as they were.
            it.copy(
                info = "进入OTA升级流程:$name[$address]",
                isOtaUpgrading = true,
                connectType = connectType
            )
        }
    }

    suspend fun sendOtaUpgradeExitEvent(name: String, address: String) {
        update {
            // connectType always returns to SPP, whatever it was before entry.
            it.copy(
                info = "退出OTA升级流程:$name[$address]",
                isOtaUpgrading = false,
                connectType = AppConnectTypeEnum.SPP
            )
        }
    }

    suspend fun sendOtaUpgradeFileTransferCompleteEvent(name: String, address: String) {
        update {
            // isOtaUpgrading is left unchanged; only info and the type change.
            it.copy(
                info = "升级文件传输完成(等待设备重启):$name[$address]",
                connectType = AppConnectTypeEnum.OTA
            )
        }
    }

    /**
     * Reads without switching threads, so it can run before an in-flight update publishes.
     */
    fun isOtaUpgrading() = state.value.isOtaUpgrading

    data class ConnectState(
        val info: String,               // 连接信息
        val systemConnected: Boolean,    // 系统连接状态
        val appConnected: Boolean,       // APP连接状态
        @Deprecated("重连成功后才算升级完成，升级流程走完了还不算，回连逻辑有影响，除非重连成功后更新此字段，或者改用其OtaViewModel它字段")
        val isOtaUpgrading: Boolean,     // OTA升级状态
        val connectType: AppConnectTypeEnum, // 连接类型

        val bluetoothOn: Boolean,   // 蓝牙是否开启标志
    ) {
        companion object {
            fun initial() = ConnectState(
                info = "",
                systemConnected = true,
                appConnected = false,
                isOtaUpgrading = false,
                connectType = AppConnectTypeEnum.SPP,
                bluetoothOn = true
            )
        }

        /**
         * 是否保持连接状态
         */
        fun isConnected() = systemConnected && appConnected
    }
}
