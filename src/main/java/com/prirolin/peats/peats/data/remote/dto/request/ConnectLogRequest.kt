/*
 * Builds a connection log snapshot, filling each omitted argument from app, device and screen
 * utilities or from values stored under DataStoreManager keys.
 */
package com.prirolin.peats.peats.data.remote.dto.request

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ScreenUtils
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.common.data.BaseRequest
import com.prirolin.peats.peats.ktx.formatVersionNumber

/**
 * Defaults are evaluated at each construction, so every instance reads the stored values as they
 * are at that moment; an unset key yields an empty string.
 */
data class ConnectLogRequest(
    val appVersion: String = AppUtils.getAppVersionName(),
    val bluetoothName: String = DataStoreManager.retrieve("SP_KEY_HEADSET_BLUETOOTH_NAME", ""),
    val bluetoothVersion: String = "5.3",
    val dpi: String = ScreenUtils.getScreenDensityDpi().toString(),
    val macAddress: String = DataStoreManager.retrieve("SP_KEY_HEADSET_CLASSIC_ADDRESS", ""),
    val manufacturer: String = DeviceUtils.getManufacturer(),
    val mno: String = PhoneUtils.getSimOperatorName(),
    val os: String = "Android",
    val osVersion: String = DeviceUtils.getSDKVersionName(),
    val otaCode: String = DataStoreManager.retrieve("SP_KEY_HEADSET_FIRMWARE_CODE", ""),
    val otaVersion: String = DataStoreManager.retrieve("SP_KEY_HEADSET_CURRENT_VERSION", "").formatVersionNumber(true),
    val phoneModel: String = DeviceUtils.getModel(),
    val productId: String = DataStoreManager.retrieve("SP_KEY_PRODUCT_ID", ""),
    val productName: String = DataStoreManager.retrieve("SP_KEY_PRODUCT_NAME", ""),
    val resultMsg: String = "",
    val sdkVersion: String = DeviceUtils.getSDKVersionCode().toString(),
    val status: Int = 0,
    val userId: String = DataStoreManager.retrieve("SP_KEY_USER_ID", ""),
) : BaseRequest()
