package com.prirolin.peats.peats.mvi

import com.prirolin.peats.base.mvi.UiEvent
import com.prirolin.peats.peats.data.model.EqPoint

/**
 * 自定义eq相关的Event
 */
sealed class CustomizeEqEvent : UiEvent {
    /**
     * 修改自定义eq需要的数据
     */
    data class OnEqChange(val newPoints: List<EqPoint>) : CustomizeEqEvent()

    /**
     * 点击复位
     */
    data object OnResetClick : CustomizeEqEvent()

    /**
     * 修改自定义eq的名字
     */
    data class OnNameChange(val name: String) : CustomizeEqEvent()

    /**
     * 设置加载状态
     */
    data class OnShowLoading(val show: Boolean) : CustomizeEqEvent()

    /**
     * 初始化点数据
     */
    data class InitEqPoints(val points: List<EqPoint>) : CustomizeEqEvent()

}
