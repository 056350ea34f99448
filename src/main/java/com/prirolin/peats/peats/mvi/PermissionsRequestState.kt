/*
 * Wraps one PermissionsEnum value for the permission check page; initial() starts it at Bluetooth.
 */
package com.prirolin.peats.peats.mvi

import com.prirolin.peats.base.mvi.UiState

/**
 * 权限检查页面的状态
 */
data class PermissionsRequestState(val permissions: PermissionsEnum) : UiState {
    companion object {
        fun initial() = PermissionsRequestState(PermissionsEnum.Bluetooth)
    }
}
