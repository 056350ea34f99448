package com.prirolin.peats.peats.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.prirolin.peats.peats.ui.theme.E3E3E3


/**
 * DolbyIconBox 是一个 Composable 函数类，用于绘制杜比图标 UI 组件。
 *
 * 此类封装了 Compose UI 绘制的细节，提供了一个可重用的 UI 组件。
 * 通过接收必要的参数来定制图标的外观。
 *
 * @param modifier 用于调整此组件外观和行为的 Modifier。
 * @param selectMusic 指示音乐是否被选中的布尔值。
 * @param enabled 指示组件是否可用的布尔值。
 */
internal class DolbyIconBox(
    private val modifier: Modifier,
    private val selectMusic: Boolean,
    private val enabled: Boolean
) : @Composable () -> Unit {

    /**
     * 此方法定义了如何根据状态绘制杜比图标。它使用 Compose 的布局和样式功能来创建适当的 UI。
     */
    @Composable
    override fun invoke() {
        // 根据 enabled 和 selectMusic 状态确定图标的颜色
        val color = when {
            // Selection shows the primary color only while enabled. A disabled box is always
            // half-transparent E3E3E3, whatever selectMusic is.
            selectMusic && enabled -> MaterialTheme.colorScheme.primary // 选中且可用，使用主色调
            enabled -> E3E3E3 // 可用但未选中，使用预定义颜色
            else -> E3E3E3.copy(alpha = .5f) // 不可用，使用半透明颜色
        }

        // 绘制图标的 UI
        Box(
            modifier = modifier
                .size(48.dp) // 设置图标的大小
                .padding(12.dp) // 添加内边距
                .clip(CircleShape) // 裁剪为圆形
                .background(color) // 设置背景颜色
        )
    }
}
