/*
 * Backs a debug screen where a user types hex command and payload strings, sends them through
 * DebugRepository and watches the replies. Every state change goes through sendEvent, which passes
 * a DebugScreenEvent to the nested DebugReducer on the main dispatcher. The reducer builds each
 * new DebugScreenState by copy and exposes it as state and through a TimeCapsule. Replies arrive
 * through the listener set in init, get a localized function name as a label, and are put at the
 * front of the received list. Callers run initData on entry to log the visit and set the
 * repository's debug mark.
 */
package com.prirolin.peats.peats.ui.viewModel

import androidx.lifecycle.viewModelScope
import com.prirolin.peats.base.BaseApplication
import com.prirolin.peats.base.BaseViewModel
import com.prirolin.peats.base.mvi.Reducer
import com.prirolin.peats.base.mvi.TimeCapsule
import com.prirolin.peats.peats.data.enums.FunctionEnum
import com.prirolin.peats.peats.data.repository.ActionRepository
import com.prirolin.peats.peats.data.repository.DebugRepository
import com.prirolin.peats.peats.ktx.hexStringToByteArray
import com.prirolin.peats.peats.ktx.toHex
import com.prirolin.peats.peats.ktx.showI18nToast
import com.prirolin.peats.peats.mvi.DebugScreenEvent
import com.prirolin.peats.peats.mvi.DebugScreenState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class DebugViewModel @Inject constructor(
    val repo: DebugRepository,
    private val actionRepo: ActionRepository
) : BaseViewModel<DebugScreenState, DebugScreenEvent>() {

    val reducer = DebugReducer(DebugScreenState.EMPTY)

    init {
        viewModelScope.launch {
            // The listener is set once per ViewModel. Each reply must have at least 16 characters,
            // because characters 12 through 15 are cut out and turned into bytes for the
            // FunctionEnum lookup, and substring throws on anything shorter.
            repo.setListener {
                // 前缀为回包中功能码对应的功能名称
                val result =
                    BaseApplication.activity.getString(
                        FunctionEnum.getFunctionByByteArrayResult(
                            it.substring(12, 16).hexStringToByteArray()
                        ).displayName
                    )
                // The label and the raw reply are joined by a newline into a single list entry.
                sendEvent(DebugScreenEvent.ChangeCommonReceiveData("$result\n$it"))
            }
        }
    }

    override val state: Flow<DebugScreenState> get() {
        return reducer.state
    }

    fun recordAction(action: String): Job = viewModelScope.launch(Dispatchers.Default) {
        actionRepo.recordAction(action)
    }

    fun sendEvent(event: DebugScreenEvent) {
        // The Main dispatcher makes reducer updates run on the main thread even when the caller is
        // on another thread.
        viewModelScope.launch(Dispatchers.Main) {
            reducer.sendEvent(event)
        }
    }

    fun sendDefaultData(command: ByteArray, payload: ByteArray) {
        viewModelScope.launch {
            repo.sendData(command, payload)
        }
    }

    /**
     * 入口数据初始化
     */
    fun initData() {
        // The two calls launch separate coroutines on different dispatchers, so the recorded
        // action and the debug flag are not ordered against each other.
        recordAction("进入Debug屏幕")
        setDebugMark(true)
    }

    /**
     * 设置是否为测试模式
     */
    private fun setDebugMark(debugPage: Boolean) {
        viewModelScope.launch {
            repo.setDebugMark(debugPage)
        }
    }


    fun sendDefaultData() {
        // The state is read at call time, before the coroutine starts, so later edits to the
        // fields don't change what this call sends. Unlike the two-argument overload, it goes
        // through sendCommonData.
        val commend = reducer.state.value.commonSendCommandHex.hexStringToByteArray()
        val payload =
            reducer.state.value.commonSendPayLoadHex.hexStringToByteArray()
        viewModelScope.launch {
            repo.sendCommonData(commend, payload)
        }
    }

    fun getTimeMachine(): TimeCapsule<DebugScreenState> = reducer.timeCapsule

    fun updateCommandHex(commandHex: String) {
        // Empty input passes so the field can be cleared. Otherwise the input must hold only hex
        // digits: "0a1f" becomes "0A1F", while "0x1" shows a toast and leaves the state unchanged.
        if (!hexRegex.matches(commandHex) && commandHex.isNotEmpty()) {
            "输入有误".showI18nToast()
            return
        }
        val text = commandHex.uppercase()
        sendEvent(DebugScreenEvent.ChangeCommandHex(text))
    }

    fun updatePayloadHex(payloadHex: String) {
        if (!hexRegex.matches(payloadHex) && payloadHex.isNotEmpty()) {
            "输入有误".showI18nToast()
            return
        }
        val text = payloadHex.uppercase()
        sendEvent(DebugScreenEvent.ChangePayloadHex(text))
    }

    /**
     * Unlike updateCommandHex and updatePayloadHex, this neither checks nor uppercases the values,
     * and a null payload clears the payload field.
     */
    fun onApply(c: String, p: String?) {
        sendEvent(DebugScreenEvent.ChangeCommandHex(c))
        sendEvent(DebugScreenEvent.ChangePayloadHex(p ?: ""))
    }

    fun resetState(state: DebugScreenState) {
        // The whole state is replaced by the given state.
        sendEvent(DebugScreenEvent.OnResetState(state))
    }

    companion object {
        val hexRegex = Regex("[0-9a-fA-F]+")
    }

    class DebugReducer(initial: DebugScreenState) :
        Reducer<DebugScreenState, DebugScreenEvent>(initial) {
        /**
         * Most branches call setState with a copy of oldState that changes one field. OnResetState
         * instead swaps in a copy of the given state.
         */
        override fun reduce(oldState: DebugScreenState, event: DebugScreenEvent) {
            when (event) {
                is DebugScreenEvent.OnFunctionListChange -> {
                    setState(oldState.copy(functions = event.list))
                }

                // A feature's received bytes join the received list like a raw reply; its sent bytes
                // fill the command field as onApply does.
                is DebugScreenEvent.ChangeReceiveData ->
                    setState(oldState.copy(commonReceiveData = listOf(event.data.toHex()) + oldState.commonReceiveData))
                is DebugScreenEvent.ChangeSendData -> setState(oldState.copy(commonSendCommandHex = event.data.toHex()))
                is DebugScreenEvent.ChangeCommonReceiveData -> {
                    val newData = state.value.commonReceiveData
                    with(newData.toMutableList()) {
                        // The newest entry goes to index 0, so an existing ["B"] plus "A" gives
                        // ["A", "B"]. toMutableList makes a new list, so the current state's list
                        // is not changed in place.
                        add(0, event.hex)
                        setState(oldState.copy(commonReceiveData = this))
                    }
                }

                is DebugScreenEvent.ChangeCommandHex -> {
                    setState(oldState.copy(commonSendCommandHex = event.command))
                }

                is DebugScreenEvent.ChangePayloadHex -> {
                    setState(oldState.copy(commonSendPayLoadHex = event.payload))
                }

                is DebugScreenEvent.OnResetState -> {
                    // 使用 copy 生成一个新的对象，不然UI不会刷新
                    setState(event.state.copy())
                }
            }
        }
    }
}
