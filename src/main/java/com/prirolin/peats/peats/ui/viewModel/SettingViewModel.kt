/*
 * Settings screen view model that records entry to the screen when it is created and handles
 * logout. Its reducer's reduce body is empty, so any event sent leaves the state at
 * SettingScreenState.default. onLogout overwrites the stored user id and logged-in flag, then runs
 * the caller's callback.
 */
package com.prirolin.peats.peats.ui.viewModel

import androidx.lifecycle.viewModelScope
import com.prirolin.peats.base.BaseViewModel
import com.prirolin.peats.base.mvi.Reducer
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.repository.ActionRepository
import com.prirolin.peats.peats.di.DefaultDispatcher
import com.prirolin.peats.peats.di.IODispatcher
import com.prirolin.peats.peats.mvi.SettingScreenEvent
import com.prirolin.peats.peats.mvi.SettingScreenState
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import timber.log.Timber
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class SettingViewModel @Inject constructor(
    @IODispatcher private val ioDispatcher: CoroutineDispatcher,
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher,
    private val  actionRepo: ActionRepository
) : BaseViewModel<SettingScreenState, SettingScreenEvent>() {


    private val reducer = SettingReducer(SettingScreenState.default)

    /**
     * Runs once for each instance, logging the class name and hash code and recording that the
     * screen was entered.
     */
    init {
        Timber.w( "${javaClass.simpleName} 类初始化！！${hashCode()}"  , System.currentTimeMillis())
        recordAction("进入SettingScreen")
    }

    override val state: Flow<SettingScreenState>
        get() = reducer.state

    fun recordAction(action: String) = viewModelScope.launch(Dispatchers.Default) {
        actionRepo.recordAction(action)
    }

    /**
     * Events are reduced on the injected default dispatcher instead of viewModelScope's own
     * dispatcher.
     */
    private fun sendEvent(event: SettingScreenEvent) {
        viewModelScope.launch(defaultDispatcher) {
            reducer.sendEvent(event)
        }
    }

    class SettingReducer(initial: SettingScreenState) :
        Reducer<SettingScreenState, SettingScreenEvent>(initial) {
        /**
         * No branch exists, so the state is never changed by any event.
         */
        override fun reduce(oldState: SettingScreenState, event: SettingScreenEvent) {}
    }

    /**
     * The returned Job lets the caller cancel or join the logout. The recordAction call starts its
     * own coroutine and is not awaited, but block runs only after both save calls have returned.
     */
    fun  onLogout(  block:()->Unit ): Job {

        return viewModelScope.launch(){
            recordAction("退出登录")
            DataStoreManager.save( "SP_KEY_USER_ID" , "")
            DataStoreManager.save( "SP_KEY_LOGGED_IN", false)
            block.invoke()
        }
    }

}
