/*
 * First saves an empty current-EQ id for the stored classic headset address, then sets the second
 * slot of EqViewModel's shared EQ mode triple to value, leaving the others.
 */
package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.base.utils.DataStoreManager
import kotlinx.coroutines.flow.update

/**
 * EqViewModel.openMovie 启动的协程内容
 * @param value 影院模式开关
 */
internal suspend fun MovieUpdate(value: Boolean) {

    DataStoreManager.save(String.format("SP_KEY_EQ_CURRENT_ID_OF_%s", DataStoreManager.retrieve("SP_KEY_HEADSET_CLASSIC_ADDRESS", "")), "")

    // 更新EQ模式
    EqViewModel._eqModeStateFlow.update { triple ->
        triple.copy(
            second = value
        )
    }

}
