/*
 * Loads customer-service contact details for one service type and exposes them as screen state.
 * initData builds a locale query parameter, collects the repository flow, maps each emitted item
 * into an OnlineServiceScreenState and passes it as an UpdateOnlineService event to the reducer,
 * whose state the screen observes. The reducer replaces the whole state, so the newest emission
 * wins. copy only writes text to the clipboard.
 */
package com.prirolin.peats.peats.ui.viewModel

import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.ClipboardUtils
import com.prirolin.peats.base.BaseViewModel
import com.prirolin.peats.base.mvi.Reducer
import com.prirolin.peats.peats.PeatsApplication
import com.prirolin.peats.peats.data.repository.OnlineServiceRepository
import com.prirolin.peats.peats.ktx.getLocaleParamByLanguage
import com.prirolin.peats.peats.mvi.OnlineServiceScreenEvent
import com.prirolin.peats.peats.mvi.OnlineServiceScreenState
import com.prirolin.peats.peats.ui.screen.CustomerServiceTypeEnum
import java.util.Locale
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import timber.log.Timber

@HiltViewModel
class CustomerServiceViewModel @Inject constructor(
    private val repo: OnlineServiceRepository
): BaseViewModel<OnlineServiceScreenState, OnlineServiceScreenEvent>() {

    /**
     * Starts from the default state until the first repository emission arrives.
     */
    private val reducer = OnlineServiceReducer(initial = OnlineServiceScreenState.default)


    override val state = reducer.state

    /**
     * Each event is dispatched in its own viewModelScope coroutine, so pending dispatches are
     * cancelled when the ViewModel is cleared.
     */
    private fun sendEvent(event: OnlineServiceScreenEvent) {
        viewModelScope.launch {
            reducer.sendEvent(event)
        }
    }

    /**
     * check whether the app language is Chinese
     */
    private fun isChina(): Boolean {
        // Any language string containing "zh" matches, for example both "zh" and "zh_TW".
        return PeatsApplication.myLang.contains("zh")
    }

    /**
     * Every call starts a separate collection; if called twice, both may run at once and whichever
     * emits last sets the state.
     */
    fun initData(type: CustomerServiceTypeEnum) {
        viewModelScope.launch {
            // language
            val locale = if (!PeatsApplication.enableSystemLocale) {
                Locale(PeatsApplication.myLang, PeatsApplication.myCountry)
            } else null
            // Unless the app follows the system, its own language and country are used.
            // Otherwise the device locale decides the query parameter.
            val queryParam =   (locale ?: PeatsApplication.systemLocale).getLocaleParamByLanguage()

            // catch only logs, so an upstream error ends collection and leaves the previous state
            // on screen.
            repo.getOneLineService(type.code,queryParam,).catch {
                Timber.e(it)
            }.collect {
                // Null fields become empty strings. workTime uses chinaTime when the app
                // language contains "zh" and overseasTime otherwise.
                val sta = OnlineServiceScreenState(
                    qrCodeImageUrl =  it.qrcodeLink ?: "",
                    icon = it.icon ?: "",
                    appUserNickname = it.appId ?: "",
                    jumpAppLink = it.switchLink ?: "",
                    workTime = if (isChina()) it.chinaTime ?: "" else it.overseasTime ?: "",
                    email = it.email ?: "",
                    isChina = isChina(),
                    tel = it.chinaTel ?: ""
                )
                sendEvent(OnlineServiceScreenEvent.UpdateOnlineService(sta))
            }
        }
    }

    fun copy(s: String) {

        ClipboardUtils.copyText(s)

    }

    class OnlineServiceReducer(
        initial: OnlineServiceScreenState
    ): Reducer<OnlineServiceScreenState, OnlineServiceScreenEvent>(initial) {
        /**
         * oldState is ignored, because UpdateOnlineService carries a complete replacement state.
         */
        override fun reduce(oldState: OnlineServiceScreenState, event: OnlineServiceScreenEvent) {
            when (event) {
                is OnlineServiceScreenEvent.UpdateOnlineService -> setState(event.onlineServiceScreenState)
            }
        }
    }
}
