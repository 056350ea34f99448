/*
 * Routes each status event from the earbuds to the matching HomeViewModel update, written as an
 * extension that reads and writes the view model's members directly. Battery levels go into shared
 * companion fields and the battery UI state. Toggles go through updateUiStateByDevice with a
 * FunctionEnum key, and some of them also set EqViewModel flags. Version info is rate limited
 * through the view model's lastTime field, then saved, checked for a forced upgrade, and used to
 * rebuild the product and function set.
 */
package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.peats.data.enums.BluetoothProductFirmwareEnum
import com.prirolin.peats.peats.data.enums.FunctionEnum
import com.prirolin.peats.peats.data.model.FunctionStatusEvent
import com.prirolin.peats.peats.ktx.formatVersionNumber
import com.prirolin.peats.peats.mvi.HomeScreenEvent

import kotlinx.coroutines.CoroutineScope

import timber.log.Timber

/**
 * The scope argument only feeds a log line here, and onShowBottomNav is passed on unchanged to
 * updateProductAndFunction when a version event is accepted.
 */
internal suspend fun HomeViewModel.handleFunctionStatusEvent(
    scope: CoroutineScope,
    event: FunctionStatusEvent,
    onShowBottomNav: (Boolean) -> Unit,
) {
    Timber.v("----------events--------：$event")
    when (event) {
        is FunctionStatusEvent.OnBatteryLeft -> {
            Timber.v("左耳电量：$event")
            // Each side arrives as its own event, so the other side is passed as null to
            // updateBatteryUiState while its last value stays in its companion field.
            HomeViewModel.leftBattery = event.battery
            updateBatteryUiState(
                event.battery, null
            )
        }

        is FunctionStatusEvent.OnBatteryRight -> {
            Timber.v("右耳电量：$event")
            HomeViewModel.rightBattery = event.battery
            updateBatteryUiState(
                null, event.battery
            )
        }

        is FunctionStatusEvent.OnBatteryBox -> {
            Timber.v("充电盒电量：$event")
            // The charging case level is not stored here; it is only forwarded as a screen event.
            sendEvent(HomeScreenEvent.OnBatteryBox(event.battery))
        }
/*---------------------- 耳机功能状态初始化----------------------*/

        is FunctionStatusEvent.OnAncStatus -> {
            Timber.d("ANC: $event")
            updateAncUiStateByDevice(event)
        }

        is FunctionStatusEvent.OnPanoramicSound -> {
            Timber.d("全景音效: $event")
            updatePanoramicSoundUiStateByDevice(event)
        }

        is FunctionStatusEvent.OnPromptVolumeLevel -> {
            Timber.d("提示音音量：$event")
            updatePromptVolumeLevel(event)
        }

        is FunctionStatusEvent.OnAncLevel -> {
            Timber.d("ANC Level: $event")
            updateAncLevel(event.level, event.levels)
        }

        is FunctionStatusEvent.OnTransparentLevel -> {
            Timber.d("通透 Level: $event")
            updateTransparentLevel(event.level, event.levels)
        }

        is FunctionStatusEvent.OnVoiceLangStatus -> {
            Timber.d("VoiceLang: $event")
            updateVoiceUiStateByDevice(event)
        }

        is FunctionStatusEvent.OnDisEnableTouchType -> {
            Timber.d("禁用触摸：$event")
            updateUiStateByDevice(event, FunctionEnum.DISABLE_ALL_TOUCHES)
        }

        is FunctionStatusEvent.OnDoubleConnectType -> {
            Timber.d("双连接：$event")
            updateUiStateByDevice(event, FunctionEnum.DOUBLE_DEVICE_CONNECT)
            // Dual connection also changes whether the movie function is disabled, so both updates
            // use the same open flag.
            updateMovieFunctionDisableStatus(event.open)
        }

        is FunctionStatusEvent.OnGameModelType -> {
            Timber.d("游戏模式：$event")
            updateUiStateByDevice(event, FunctionEnum.GAME_MODE)
        }

        is FunctionStatusEvent.OnMovieModelType -> {
            Timber.d("电影模式：$event")
            updateUiStateByDevice(event, FunctionEnum.MOVIE_MODEL)
            // The flag is updated on both open and close, before any EQ is sent.
            EqViewModel.openMovie = event.open
            // 当打开电影模式时，发送EQ设置
            if (event.open) {
                sendClassicEqToDeviceAndRecord()
            }
        }

        is FunctionStatusEvent.OnDynamicEqModeType -> {
            Timber.d("动态EQ模式：$event")
            updateUiStateByDevice(event, FunctionEnum.DYNAMIC_EQ_MODE)
            EqViewModel.openDynamicEq = event.open
        }

        is FunctionStatusEvent.OnDynamicBassType -> {
            Timber.d("动态低音模式：$event")
            val functionBooleanStatusEvent =
                event.takeIf { !_isCovePro }
                // CovePro 的动态低音状态取自 use case
                    ?: FunctionStatusEvent.OnDynamicBassType(coveProDydDynamicBassUseCase.dynamicBassSwitchState.value)
            EqViewModel.openDynamicBass = functionBooleanStatusEvent.open
            updateUiStateByDevice(functionBooleanStatusEvent, FunctionEnum.DYNAMIC_BASS)
        }

        is FunctionStatusEvent.OnInEarDetectionType -> {
            Timber.d("入耳检测：$event")
            updateUiStateByDevice(event, FunctionEnum.IN_EAR_DETECTION)
        }

        is FunctionStatusEvent.OnLightType -> {
            Timber.d("灯效开关：$event")
            updateUiStateByDevice(event, FunctionEnum.LIGHT_EFFECT_SWITCH)
        }

        is FunctionStatusEvent.OnLdacStatus -> {
            Timber.d("LDAC开关：$event")
            updateUiStateByDevice(event, FunctionEnum.LDAC)
        }

        is FunctionStatusEvent.OnVersionInfo -> {
            Timber.d("版本信息：$event")
            val currentTime = System.currentTimeMillis()
            //检查距上次处理是否超过1秒
            if (currentTime - lastTime > 1000) {
                lastTime = currentTime
                Timber.d("homeHash=${hashCode()}, scopeHash=${scope.hashCode()}-version(0x0309)：$event")
                // The raw version string is kept and saved as received; only
                // updateProductAndFunction gets the formatted form.
                HomeViewModel._versionContentMark = event.version
                repo.saveVersionInfo(event.firmware, event.version) {}
                // This exact firmware and version pair shows a forced upgrade dialog, and
                // processing still continues below.
                if (event.version == "0.0.15" && event.firmware == "S7"){
                    Timber.d("检测到需要升级的版本: version=${event.version}, firmware=${event.firmware}")
                    sendEvent(HomeScreenEvent.ShowUpgradeDialog(show = true, isForced = true))
                }
                updateProductAndFunction(
                    firmware = event.firmware,
                    version = event.version.formatVersionNumber(true),
                    onShowBottomNav = onShowBottomNav,
                )

                // 修改状态
                val isAir5Maker =
                    event.firmware == BluetoothProductFirmwareEnum.AIR5_AIR5.firmwareName
                sendEvent(HomeScreenEvent.UpdateIsAir5Maker(isAir5Anc = isAir5Maker))
            }
        }

        is FunctionStatusEvent.OnDolbySoundEffectStatus -> {
            updateUiStateByDevice(event, FunctionEnum.DOLBY_SOUND_EFFECT)
        }

        is FunctionStatusEvent.OnSpaceSoundEffectStatus -> {
            updateUiStateByDevice(event, FunctionEnum.SPACE_SOUND_EFFECT)
        }

        else -> {
            // Any other event type is only logged and changes no state.
            Timber.d("----忽略的事件---event：TODO $event")
        }
    }
}
