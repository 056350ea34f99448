/*
 * Drives the contact-us screen through a reducer. Every change goes in as a ContactUsEvent via
 * sendEvent, ContactUsReducer turns it into a copied ContactUsState, and the reducer's flow is
 * exposed as state with its TimeCapsule as timeMachine. initData shows loading, collects contact
 * info from the privacy repository and hides loading on both a result and an error. onItemClick
 * passes the chosen entry's url to a caller-supplied callback and records a matching action.
 */
package com.prirolin.peats.peats.ui.viewModel

import androidx.lifecycle.viewModelScope
import com.prirolin.peats.base.BaseViewModel
import com.prirolin.peats.base.mvi.Reducer
import com.prirolin.peats.base.mvi.TimeCapsule
import com.prirolin.peats.peats.data.repository.ActionRepository
import com.prirolin.peats.peats.data.repository.PrivacyRepository
import com.prirolin.peats.peats.di.DefaultDispatcher
import com.prirolin.peats.peats.di.IODispatcher
import com.prirolin.peats.peats.ktx.outputCatchAndToast
import com.prirolin.peats.peats.mvi.ContactUsEvent
import com.prirolin.peats.peats.mvi.ContactUsState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

@HiltViewModel
class ContactUsViewModel @Inject constructor(
    val repo: PrivacyRepository,
    private val actionRepo: ActionRepository,
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher,
    @IODispatcher private val ioDispatcher: CoroutineDispatcher,
) : BaseViewModel<ContactUsState, ContactUsEvent>() {

    class ContactUsReducer(val initial: ContactUsState) :
        Reducer<ContactUsState, ContactUsEvent>(initial) {
        /**
         * Each handled event yields one setState computed from oldState rather than from any other
         * stored value.
         */
        override fun reduce(oldState: ContactUsState, event: ContactUsEvent) {
            when (event) {
                is ContactUsEvent.OnShowLoading -> {
                    setState(oldState.copy(showLoading = event.show))
                }
                is ContactUsEvent.OnInfoUpdate -> {
                    // Receiving info also clears loading, and any null field in it becomes an
                    // empty string, so the state never holds null contact text.
                    setState(
                        oldState.copy(
                            showLoading = false,
                            chinaTel = event.info.chinaTel ?: "",
                            chinaTelTime = event.info.chinaTime ?: "",
                            overseasTel = event.info.overseasTel ?: "",
                            overseasTime = event.info.overseasTime ?: "",
                            email = event.info.email ?: "",
                        )
                    )
                }
            }
        }
    }

    private val reducer: ContactUsReducer = ContactUsReducer(ContactUsState.initial())
    override val state: Flow<ContactUsState> = reducer.state
    val timeMachine: TimeCapsule<ContactUsState> = reducer.timeCapsule

    /**
     * Fire-and-forget: the returned Job is the only handle on the logging, and callers in this
     * class ignore it.
     */
    fun recordAction(action: String): Job {
        return viewModelScope.launch(Dispatchers.Default) {
            actionRepo.recordAction(action)
        }
    }

    fun initData(): Job {
        return viewModelScope.launch {
            // recordAction starts its own coroutine, so logging runs alongside loading instead of
            // delaying it.
            recordAction("进入联系我们屏幕")
            sendEvent(ContactUsEvent.OnShowLoading(true))
            repo.getContactInfo()
                .catch {
                    it.outputCatchAndToast()
                    sendEvent(ContactUsEvent.OnShowLoading(false))
                }
                .collect { info ->
                    sendEvent(ContactUsEvent.OnShowLoading(false))
                    // A null info still hides loading but skips OnInfoUpdate, so the state keeps
                    // its old contact values.
                    sendEvent(ContactUsEvent.OnInfoUpdate(info ?: return@collect))
                }
        }
    }


    /**
     * Each event reaches the reducer in its own coroutine on the default dispatcher, so a caller
     * on the main thread returns at once.
     */
    fun sendEvent(event: ContactUsEvent) {
        viewModelScope.launch(defaultDispatcher) {
            reducer.sendEvent(event)
        }
    }

    fun onItemClick(
        socialMedia: ContactUsState.SocialMedia,
        onCall: (String) -> Unit,
        onSendEmail: (String) -> Unit,
        onOpenWeb: (String) -> Unit,
        onCallWhatsApp: (String) -> Unit
    ) {
        // The url comes from the enum entry itself, not from the loaded state.
        when (socialMedia) {
            ContactUsState.SocialMedia.TEL -> {
                onCall(socialMedia.url)
                recordAction("拨打客服电话")
            }
            ContactUsState.SocialMedia.EMAIL -> {
                onSendEmail(socialMedia.url)
                recordAction("发送邮件")
            }
            ContactUsState.SocialMedia.WHATS -> {
                onCallWhatsApp(socialMedia.url)
                recordAction("去WhatsApp")
            }
            ContactUsState.SocialMedia.FACEBOOK,
            ContactUsState.SocialMedia.TWITTER,
            ContactUsState.SocialMedia.INSTAGRAM,
            ContactUsState.SocialMedia.YOUTUBE -> {
                onOpenWeb(socialMedia.url)
                // The url is put into the action label, so each web target is logged as a distinct
                // action.
                recordAction("跳转网页(${socialMedia.url})")
            }
        }
    }
}
