/*
 * Permissions the check screen requests; Bluetooth is the only entry.
 */
package com.prirolin.peats.peats.mvi

/**
 * 权限检查页面依次请求的权限
 */
enum class PermissionsEnum {
    Bluetooth
}
