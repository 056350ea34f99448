/*
 * Collects firmware update responses. Each emit stores the encoded OSS address and the formatted
 * new and old versions on the model. It then reads the product image, the current version and the
 * language from DataStoreManager. Finally it sends OnFirmwareRefresh with a fresh state, Idle with
 * progress 0.
 */
package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.model.OtaState
import com.prirolin.peats.peats.data.remote.dto.response.CheckFirmwareUpdateResponse
import com.prirolin.peats.peats.ktx.formatVersionNumber
import com.prirolin.peats.peats.mvi.OtaUpgradeScreenEvent
import com.prirolin.peats.peats.mvi.OtaUpgradeScreenState
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

/**
 * Receives the latest firmware version info
 */
class OtaUpgradeViewModelFirmwareInfoCollector(
    private val model: OtaUpgradeViewModel
) : FlowCollector<CheckFirmwareUpdateResponse> {
    override suspend fun emit(value: CheckFirmwareUpdateResponse) {
        // Encodes the left OSS url as UTF-8 and then restores colons and slashes. Scheme and path
        // separators stay readable, while characters such as spaces (as '+') and '?' (as '%3F')
        // stay escaped.
        model.firmwareOssUri =
            URLEncoder.encode(value.ossUrlLeft, StandardCharsets.UTF_8.toString())
                .replace("%3A", ":").replace("%2F", "/")

        Timber.d("固件在云对象储存的资源地址(编码后): ${model.firmwareOssUri} \n ossUrl = ${value.ossUrlLeft}")
        // Keys that are missing fall back to an empty string, so the image and current version can
        // be blank.
        val picUrl: String = DataStoreManager.retrieve("SP_KEY_PRODUCT_IMAGE_URI", "")
        val currentVersion: String =
            DataStoreManager.retrieve("SP_KEY_HEADSET_CURRENT_VERSION", "")
        val forceUpdate = value.upgrade
        // The language falls back to the Locale.US code. It selects the release note from
        // otaDescribe, and the note is empty when getValueByKey returns null.
        val locale =
            DataStoreManager.retrieve("SP_KEY_LANGUAGE", Locale.US.language)
        val otaDescribe =
            model.getValueByKey(value.otaDescribe, locale) ?: ""
        model._newVersion = value.otaVersion.formatVersionNumber(true)
        model._oldVersion = currentVersion.formatVersionNumber(true)

        val newVersion = value.otaVersion.formatVersionNumber(true)
        val oldVersion = currentVersion.formatVersionNumber(true)
        val firmwareSize = value.otaSizeLeft

        // An earbud counts as connected only when its battery reading is from 1 to 100; 0 or any
        // value out of range counts as disconnected.
        val isLeftConnected = HomeViewModel.leftBattery in 1..100
        val isRightConnected = HomeViewModel.rightBattery in 1..100

        // Every prompt flag starts false, so each refresh clears any prompt shown before.
        model.sendEvent(
            OtaUpgradeScreenEvent.OnFirmwareRefresh(
                OtaUpgradeScreenState(
                    needUpgrade = forceUpdate, imageUri = picUrl,
                    latestVersion = newVersion, latestVersionSize = firmwareSize, currentVersion = oldVersion,
                    releaseNoteMore = otaDescribe, showMore = false,
                    status = OtaState.Idle, progress = 0.0,
                    leftConnected = isLeftConnected, rightConnected = isRightConnected,
                    showCloseLeftEarPrompt = false, showNextCloseLeftEarPrompt = false,
                    showNextCloseRightEarPrompt = false, showNeedConnectBothEarsPrompt = false,
                    showUpgradeSuccessNeedPairing = false
                )
            )
        )
    }
}
