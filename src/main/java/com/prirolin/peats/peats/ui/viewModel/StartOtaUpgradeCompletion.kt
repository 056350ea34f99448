/*
 * Records one finished single-earbud OTA upgrade, then branches on the stored count. At one or
 * less, it prompts for the other earbud and registers the Bluetooth receiver again with the same
 * path and callback. Otherwise it unregisters the receiver, clears the count, reports success and
 * calls otaUpgradeCompleted with onComplete.
 */
package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.peats.mvi.OtaUpgradeScreenEvent

/**
 * 开始OTA升级完成流程
 *
 * 处理单耳升级完成后的流程，检查单耳升级数量并决定后续操作
 *
 * @param onComplete 升级完成后的回调函数
 * @param path OTA固件文件路径
 */
internal suspend fun OtaUpgradeViewModel.startOtaUpgradeCompletion(
    onComplete: () -> Unit,
    path: String
) {
    // 记录单耳升级完成
    repo.plusSingleEarUpgradeCount()

    if (repo.getSingleEarUpgradeCount() <= 1) {
        val closeLeft = _currSingleBackupDirectionLeft
        recordAction("单耳升级完成一只，提示升级另一只 closeLeft=$closeLeft")

        // 提示用户可以升级另一只耳机
        showUpgradeAnotherEarPrompt(closeLeft, true)

        // 保持监听状态，注册广播接收器继续监听
        registerBtReceiver(
            context = context,
            path = path,
            onComplete = onComplete
        )
    } else {
        // Listening stops before finishing because no further earbud upgrade is awaited on this
        // branch.
        unregisterBtReceiver(context)

        recordAction("单耳升级完成，提示入盒自动配对（完成）")
        repo.clearSingleEarUpgradeCount()

        otaFileTransferCompleted()
        sendEvent(OtaUpgradeScreenEvent.OnUpgradeSuccess)
        showUpgradeSuccessNeedPairing(true)

        otaUpgradeCompleted(onComplete)
    }
}
