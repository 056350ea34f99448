package com.prirolin.peats.peats.mvi

import com.prirolin.peats.base.mvi.UiEvent

/**
 * 权限请求页面需要处理的事件
 */
sealed class PermissionsRequestEvent : UiEvent {
    /**
     * 权限页面流程已经完成，需要跳转
     * @param isAgree 用户是否同意
     */
    data class ScreenCompleteJump(
        val isAgree: Boolean
    ) : PermissionsRequestEvent()
}
