package com.prirolin.peats.peats.mvi

import com.prirolin.peats.base.mvi.UiEvent
import com.prirolin.peats.peats.data.enums.GenderEnum

/**
 * 本类的内容：个人中心页面需要订阅的事件
 */
sealed class PersonalCenterScreenEvent : UiEvent {
    /**
     * 加载状态变化，控制loading显示
     */
    data class OnLoading(
        val isLoading: Boolean
    ) : PersonalCenterScreenEvent()

    /**
     * 用户信息有变更
     */
    data class OnUserInfoChange(
        val avatarUri: String,
        val nickName: String,
        val phoneNumber: String,
        val gender: GenderEnum
    ) : PersonalCenterScreenEvent()
}
