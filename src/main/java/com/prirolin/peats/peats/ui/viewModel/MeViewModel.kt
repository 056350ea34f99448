/*
 * Drives the Me screen through an MVI reducer: public calls become MeScreenEvent values, sendEvent
 * hands them to MeReducer, and the reducer's state flow is what the screen observes. initData
 * seeds the state from stored profile values; webMall either opens a store page for the app
 * language through the caller's callback or loads a mall list from MeRepository and shows a
 * dialog. User-facing calls also record an action through ActionRepository on a background
 * coroutine.
 */
package com.prirolin.peats.peats.ui.viewModel

import android.content.Context

import androidx.lifecycle.viewModelScope

import com.prirolin.peats.base.BaseViewModel
import com.prirolin.peats.base.mvi.Reducer
import com.prirolin.peats.base.mvi.TimeCapsule
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.PeatsApplication
import com.prirolin.peats.peats.data.repository.ActionRepository
import com.prirolin.peats.peats.data.repository.MeRepository
import com.prirolin.peats.peats.di.DefaultDispatcher
import com.prirolin.peats.peats.di.IODispatcher
import com.prirolin.peats.peats.mvi.MeScreenEvent
import com.prirolin.peats.peats.mvi.MeScreenState

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

import timber.log.Timber

@HiltViewModel
class MeViewModel @Inject constructor(
    @IODispatcher private val ioDispatcher: CoroutineDispatcher,
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher,
    private val dataStore: DataStoreManager,
    private val repo: MeRepository,
    private val actionRepo: ActionRepository,
) : BaseViewModel<MeScreenState, MeScreenEvent>() {

    /**
     * A getter, so reducer is read on each access rather than during construction, when it is not
     * yet assigned.
     */
    override val state: Flow<MeScreenState> get() = reducer.state

    /**
     * The reducer holds the only screen state; methods here change it solely by sending events.
     */
    private val reducer = MeReducer(initial = MeScreenState.initial())

    /**
     * Launches a coroutine on the default dispatcher, so this returns before the reducer has
     * applied the event.
     */
    fun sendEvent(event: MeScreenEvent) {
        viewModelScope.launch(defaultDispatcher){
            reducer.sendEvent(event)
        }
    }

    /**
     * Exposes the reducer's TimeCapsule of past states.
     */
    val timeMachine: TimeCapsule<MeScreenState>
        get() = reducer.timeCapsule

     /**
      * Fire-and-forget: the returned Job is not awaited by any caller here.
      */
     fun recordAction(action: String) =
        viewModelScope.launch(Dispatchers.Default) {
            actionRepo.recordAction(action = action)
        }
     fun initData() {
        Timber.w("${this::class.java.simpleName} 类初始化！！${this.hashCode()}", System.currentTimeMillis())
        recordAction("进入MeScreen")
        // A missing key yields an empty string, so the state never receives null profile fields.
        val avatar = dataStore.retrieve("SP_KEY_USER_AVATAR_URI", "")
        val nickname = dataStore.retrieve("SP_KEY_USER_NICK_NAME", "")
        val email = dataStore.retrieve("SP_KEY_USER_EMAIL", "")
        sendEvent(MeScreenEvent.InitData(avatar, nickname, email))
    }

    private fun getWebMalls(context: Context, onShowBottomNav: (Boolean) -> Unit) {
        viewModelScope.launch(ioDispatcher) {
            // On failure the dialog is hidden and the bottom nav restored; on success the list is
            // set before the dialog is shown, then the nav is hidden. Callbacks run on the IO
            // coroutine.
            repo.getWebMalls().catch { e ->
                sendEvent(MeScreenEvent.ShowChinaWebMallDialog(false))
                onShowBottomNav(true)
                Timber.e(e)
            }.collect { data ->
                //只留有链接的
                val res = data.filter { !it.link.isNullOrEmpty() }.map { it.link!! to (it.name ?: "") }
                sendEvent(MeScreenEvent.UpdateWebMallList(res))
                sendEvent(MeScreenEvent.ShowChinaWebMallDialog(true))
                onShowBottomNav(false)
            }
        }
    }

    fun webMall(context: Context, onShowBottomNav: (Boolean) -> Unit, openWeb: (String) -> Unit) {
        recordAction("在线商城弹框")

        //绕过接口
        val url = if (PeatsApplication.myLang == "zh") {
            null
        } else when (PeatsApplication.myLang) {
            "zh" -> null
            "en" ->  "https://amzn.to/3WnrS4X"
            "ja" -> "https://www.amazon.co.jp/stores/page/DD0B52D0-3F66-4B3D-BEFA-426BAB94F825"
            "de" -> "https://www.amazon.de/soundpeats"
            "es" -> "https://www.amazon.es/soundpeats"
            "fr" -> "https://www.amazon.fr/soundpeats"
            "it" -> "https://www.amazon.it/soundpeats"
            else -> "https://amzn.to/3WnrS4X"
        }

        // A null url means no direct store page applies, so the list is fetched instead.
        if (url != null) {
            openWeb(url)
        } else {
            getWebMalls(context, onShowBottomNav)
        }

    }

    fun dismissMallDialog() {
        recordAction("取消在线商城弹框")
        sendEvent(MeScreenEvent.ShowChinaWebMallDialog(false))
    }


    /**
     * Each branch copies the old state and replaces only the fields its event carries.
     */
    class MeReducer(initial: MeScreenState) :
        Reducer<MeScreenState, MeScreenEvent>(initial) {
        override fun reduce(oldState: MeScreenState, event: MeScreenEvent) {
            when (event) {
                is MeScreenEvent.InitData -> setState(
                    oldState.copy(
                        avatarUri = event.avatarUri,
                        nickname = event.nickname,
                        email = event.email
                    )
                )

                is MeScreenEvent.ShowChinaWebMallDialog -> setState(
                    oldState.copy(
                        showChinaWebMallDialog = event.china,
                    )
                )

                is MeScreenEvent.UpdateWebMallList -> setState(
                    oldState.copy(
                        chinaWebMallList = event.list,

                        )
                )
            }
        }
    }
}
