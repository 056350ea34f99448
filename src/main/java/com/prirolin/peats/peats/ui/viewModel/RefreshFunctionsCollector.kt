/*
 * Turns a device function-list response into home-screen state by recording support flags in the
 * repositories and sending events to the HomeViewModel. It keeps only the entries shown on page 1
 * that appear in the home function list, and gives each a status list built from its commands.
 * When it is done, it asks the view model to read device info, and it reads the ANC scene level
 * only when an ANC command was seen.
 */
package com.prirolin.peats.peats.ui.viewModel

import com.blankj.utilcode.util.ActivityUtils
import com.prirolin.peats.peats.data.enums.FunctionEnum
import com.prirolin.peats.peats.data.enums.FunctionStatusEnum
import com.prirolin.peats.peats.data.model.Function
import com.prirolin.peats.peats.data.remote.dto.response.FunctionResponse
import com.prirolin.peats.peats.data.repository.MoreFeatureRepository
import com.prirolin.peats.peats.mvi.HomeScreenEvent
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

class RefreshFunctionsCollector(
    private val viewModel: HomeViewModel
) : FlowCollector<FunctionResponse> {
    override suspend fun emit(value: FunctionResponse) {
        // This is set inside the mapping lambda only when an ANC function has at least one command
        // entry. An empty or null command list leaves it false.
        var ancStatusChanged = false
        viewModel.sendEvent(HomeScreenEvent.OnShowLoading(false))
        val isSupportMapFindFeature = value.funcList.any {
            it.code == FunctionEnum.FIND_HEADPHONES_LEFT.functionCode
        }
        viewModel.mapRepo.saveHasMapFindFeature(isSupportMapFindFeature)
        val isSupportPromptVolumeLevel = value.funcList.any {
            it.code == FunctionEnum.PROMPT_VOLUME_LEVEL.functionCode
        }
        viewModel.sendEvent(HomeScreenEvent.OnShowVolumeLevel(isSupportPromptVolumeLevel))
        // Only entries with displayPage 1 are kept for the home screen.
        val functionList = value.funcList.sortedBy { it.displayPage }
            .filter { it.displayPage == 1 }
        val isSupportFindLeftEar =
            functionList.any { it.code == FunctionEnum.FIND_HEADPHONES_LEFT.functionCode }
        val isReadFindEarPrompt = viewModel.repo.getFindHeadphonePromptClickedStatus()
        // The tip is shown only when left-ear find is on page 1 and the prompt has not been
        // clicked yet.
        viewModel.sendEvent(HomeScreenEvent.OnShowFindEarTips(isSupportFindLeftEar && !isReadFindEarPrompt))
        val functions =
            functionList.filter { MoreFeatureRepository.homeFunctionList.map { it.functionCode }.contains(it.code) }
                .map { data ->
                    val function = FunctionEnum.getFunctionByFunctionCode(data.code)
                    return@map Function(function,
                        function.defaultStatus,
                        data.commandList?.map { status ->
                            return@map when (function) {
                                // ANC functions convert each command through getAncStatusByStatus,
                                // and all others through getSwitchStatus. A null command value is
                                // passed as -1.
                                FunctionEnum.ANC_MODEL_DEFAULT, FunctionEnum.ANC_MODEL_NO_TRANSPARENCY_MODE -> {
                                    ancStatusChanged = true
                                    FunctionStatusEnum.getAncStatusByStatus(
                                        status ?: -1
                                    )
                                }

                                else -> FunctionStatusEnum.getSwitchStatus(status ?: -1)
                            }
                        })
                }
        // This is always written, so a response with no ANC commands replaces an earlier true with
        // false.
        viewModel.repo.saveHasAncStatus(ancStatusChanged)
        val isSupportPanoramicSound =
            functions.any { it.functionEnum == FunctionEnum.PANORAMIC_SOUND_EFFECT_MODEL }
        viewModel.sendEvent(
            HomeScreenEvent.OnRefreshFunctions(
                functions,
                ancStatusChanged,
                isSupportPanoramicSound,
                value.languageList
            )
        )
        // The top activity is used only to resolve display names for this log line.
        Timber.i(" 当前设备支持的功能为： (${
            functions.map { ActivityUtils.getTopActivity().getString(it.functionEnum.displayName) }
        })")

        // This runs after the refresh event, and the ANC read below follows it only when ANC
        // commands exist.
        viewModel.readDevicesInfo(functions)
        if (ancStatusChanged) {
            viewModel.readAncSceneLevel()
        }

    }
}
