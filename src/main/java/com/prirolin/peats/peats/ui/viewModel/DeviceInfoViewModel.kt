/*
 * Builds the device information rows for a Compose screen. On creation it logs an entry action and
 * reads the stored headset name, address and version, adding one row for each. It then asks the
 * OTA repository about newer firmware and adds an upgrade row for each result. Because the list is
 * a snapshot state list, the UI sees each row as it is added.
 */
package com.prirolin.peats.peats.ui.viewModel

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.prirolin.peats.R
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.remote.dto.request.CheckFirmwareUpdateRequest
import com.prirolin.peats.peats.data.repository.ActionRepository
import com.prirolin.peats.peats.data.repository.OtaUpgradeRepository
import com.prirolin.peats.peats.ktx.formatVersionNumber
import com.prirolin.peats.peats.ktx.outputCatchAndToast
import com.prirolin.peats.peats.mvi.MenuItemUiState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

@HiltViewModel
class DeviceInfoViewModel @Inject constructor(
    private val repo: OtaUpgradeRepository,
    private val actionRepo: ActionRepository
) : ViewModel() {
    /**
     * Filled only by the init coroutine, so rows appear in the order they are added.
     */
    val items: SnapshotStateList<MenuItemUiState.DeviceItem> = mutableStateListOf<MenuItemUiState.DeviceItem>()

    init {
        // 记录一条操作信息
        recordAction("进入设备信息屏幕")
        // 触发更新
        viewModelScope.launch {
            // A missing value falls back to an empty string, so its row shows blank content.
            val deviceName = DataStoreManager.retrieve("SP_KEY_HEADSET_BLUETOOTH_NAME", "")
            val deviceAddress = DataStoreManager.retrieve("SP_KEY_HEADSET_CLASSIC_ADDRESS", "")
            val currentVersion = DataStoreManager.retrieve("SP_KEY_HEADSET_CURRENT_VERSION", "")
            // 提交项目名称
            items.add(
                MenuItemUiState.DeviceItem(
                    title = R.string.string_product_name,
                    content = deviceName
                )
            )
            items.add(
                MenuItemUiState.DeviceItem(
                    title = R.string.string_bluetooth_address,
                    content = deviceAddress
                )
            )
            items.add(
                MenuItemUiState.DeviceItem(
                    title = R.string.string_firmware_version,
                    content = currentVersion.formatVersionNumber(true)
                )
            )
            // This call comes last and suspends in the same coroutine, so the three rows above are
            // already listed before the check starts.
            checkNewVersion()

        }
    }

    /**
     * 记录手机端的一些操作
     */
    fun recordAction(action: String) = viewModelScope.launch(Dispatchers.Default) {
        // The returned Job is ignored by init.
        actionRepo.recordAction(action)
    }

    private suspend fun checkNewVersion() {
        val firmwareCode = DataStoreManager.retrieve("SP_KEY_HEADSET_FIRMWARE_CODE", "")
        // Unlike the init read, this defaults to "0", so the request still carries a version when
        // none is stored.
        val currentVersion = DataStoreManager.retrieve("SP_KEY_HEADSET_CURRENT_VERSION", "0")
        val versionSlice = currentVersion.formatVersionNumber(true)
        val requestBody = CheckFirmwareUpdateRequest(
            otaCode = firmwareCode,
            otaVersion = versionSlice
        )

        // The catch shows a toast and ends the flow, so no upgrade row is added on failure.
        repo.checkFirmwareUpdate(requestBody).catch {
            it.outputCatchAndToast()
        }.collect {
            val upgradeVersion = when (it.upgrade) {
                true -> {
                    it.otaVersion.formatVersionNumber(true)
                }

                false -> {
                    ""
                }
            }
            // unread is 1 when an upgrade exists and 0 otherwise, which flags the row.
            val hasUpgrade = when (it.upgrade) {
                true -> 1
                false -> 0
            }
            items.add(
                MenuItemUiState.DeviceItem(
                    R.string.string_firmware_upgrade,
                    content = upgradeVersion,
                    unread = hasUpgrade
                )
            )

        }
    }
}
