/*
 * Builds a vertical list of noise-cancelling level rows from funStatusList, highlighting the row
 * whose status equals ancLevelFunction.currStatus and marking it with a check icon. Tapping a row
 * reports the function and that row's status through onClick, then tells the caller to show or
 * hide the environment-adaptive panel, depending on the first byte of the status code. Selection
 * and panel visibility are not stored here: they are read from constructor values, so the caller
 * must recompose with new values before the highlight or the panel changes. The panel itself is
 * AncEnvAdaptContent, fed with ancEnvAdaptState and its setter.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.prirolin.peats.peats.data.enums.FunctionStatusEnum
import com.prirolin.peats.peats.data.model.Function


/**
 * AncLevelListContent 类用于生成主动降噪等级列表的内容组件
 *
 * 该组件主要功能包括：
 * - 显示一系列降噪等级选项
 * - 当选中某个等级时，若该等级支持环境自适应调节，则显示对应的控制组件
 * - 展示选项与环境自适应控制的状态及影响
 *
 * 此类作为函数类，定义了Composable函数的实现，以便于动态地生成UI组件
 * 以 @Composable () -> Unit 的形式供调用方直接调用
 */
internal class AncLevelListContent(
    // 降噪等级列表
    private val funStatusList: List<FunctionStatusEnum>,
    // 环境自适应功能是否可见
    private val visAncEnvAdapt: Boolean,
    // 当前选中的功能实体
    private val ancLevelFunction: Function,
    // 点击事件回调函数，参数为功能实体和状态
    private val onClick: (Function, FunctionStatusEnum) -> Unit,
    // 设置环境自适应功能可见性的回调函数
    private val setVisibilityAncEnvAdapt: (Boolean) -> Unit,
    // 环境自适应功能的状态
    private val ancEnvAdaptState: Boolean,
    // 设置环境自适应功能状态的回调函数
    private val setAncEnvAdaptStatus: (Boolean) -> Unit
) : @Composable () -> Unit {
    /**
     * Composable函数invoke方法重载
     * 用于在Compose环境中动态生成降噪等级列表及相关控件
     */
    @Composable
    override fun invoke() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 遍历降噪等级列表，生成每个降噪等级选项
            funStatusList.forEachIndexed { index, status ->
                val isSelected = ancLevelFunction.currStatus == status
                // The highlight fades between half-transparent gray and transparent over 200 ms
                // whenever isSelected flips, so the newly chosen row and the previously chosen one
                // animate at the same time.
                val background by animateColorAsState(
                    targetValue = if (isSelected) Color.Gray.copy(alpha = .5f) else Color.Transparent,
                    animationSpec = tween(durationMillis = 200), label = "ancLevelBackground"
                )
                // The lambda is keyed on the callbacks, the function and the status, so the cached
                // lambda is replaced whenever any of them changes; without ancLevelFunction as a
                // key, a click could report a stale function object.
                val onClickForStatus = remember(onClick, ancLevelFunction, status, setVisibilityAncEnvAdapt) {
                    {
                        // The selection is reported first and the panel visibility second. A
                        // status whose first code byte is 17 sets visibility to true and any other
                        // status sets it to false, so switching to another level also closes the
                        // panel. Tapping the already selected row still fires both calls.
                        onClick(ancLevelFunction, status)
                        // 状态码首字节为 17 时显示环境自适应控制
                        val isAdaptiveLevel = status.statusCode[0].toInt() == 17
                        setVisibilityAncEnvAdapt(isAdaptiveLevel)
                    }
                }

                // Each row is a fixed 56 dp tall. The background and clickable modifiers come
                // before padding, so the highlight and the touch area span the full width,
                // including the 24 dp side insets.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp)
                        .background(background)
                        .clickable(onClick = onClickForStatus)
                        .padding(horizontal = 24.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The 4 dp top spacer nudges the row content slightly below the vertical
                    // center of the 56 dp row.
                    Spacer(modifier = Modifier.height(4.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // getAncLevelDisplayName maps the status to a string resource id, which
                        // stringResource resolves for the current locale.
                        Text(
                            text = stringResource(getAncLevelDisplayName(status)),
                            color = Color.White,
                            textAlign = TextAlign.Center
                        )
                        // The weighted spacer takes all leftover width, pushing the check icon to
                        // the right edge while the label stays at the start.
                        Spacer(modifier = Modifier.weight(1f))
                        // The check icon fades in over 200 ms and fades out faster, over 150 ms,
                        // following the same isSelected value as the background.
                        AnimatedVisibility(
                            visible = isSelected,
                            enter = fadeIn(animationSpec = tween(durationMillis = 200)),
                            exit = fadeOut(animationSpec = tween(durationMillis = 150)),
                            content = { Icon(Icons.Filled.Check, contentDescription = null, tint = Color.White) }
                        )
                    }
                }

                // Dividers go only between rows. For three statuses, indexes 0 and 1 get one and
                // index 2 does not, because size - 1 is 2. An empty list draws no rows and no
                // inner dividers.
                if (index != funStatusList.size - 1) {
                    HorizontalDivider(
                        modifier = Modifier.padding(horizontal = 8.dp),
                        thickness = 0.5.dp,
                        color = Color.White.copy(alpha = .5f)
                    )
                }
            }

            // This closing divider is drawn even for an empty list, separating the last row from
            // the adaptive panel below it.
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 8.dp),
                thickness = 0.5.dp,
                color = Color.White.copy(alpha = .5f)
            )

            // 当选中自适应降噪等级时显示环境自适应控制组件
            AnimatedVisibility(
                visible = visAncEnvAdapt,
                enter = expandVertically(
                    animationSpec = tween(
                        durationMillis = 300,
                        easing = FastOutSlowInEasing
                    ), expandFrom = Alignment.Top
                ) + fadeIn(animationSpec = tween(300)),
                exit = shrinkVertically(
                    animationSpec = tween(
                        durationMillis = 250,
                        easing = FastOutSlowInEasing
                    ), shrinkTowards = Alignment.Top
                ) + fadeOut(animationSpec = tween(250)),
                content = { AncEnvAdaptContent(ancEnvAdaptState, setAncEnvAdaptStatus) }
            )
        }
    }
}
