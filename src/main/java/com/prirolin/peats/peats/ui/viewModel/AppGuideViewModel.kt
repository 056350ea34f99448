/*
 * Runs a multi-page app guide as MVI: showNext, initImages and onSkip each record an action in the
 * background and pass events to AppGuideReducer, and the screen observes the reducer's state flow.
 * Network images replace the page list, and Next moves currentPage forward but never past the last
 * image. onSkip stores guide completion before it runs the navigation callback.
 */
package com.prirolin.peats.peats.ui.viewModel

import androidx.lifecycle.viewModelScope
import com.prirolin.peats.base.BaseViewModel
import com.prirolin.peats.base.mvi.Reducer
import com.prirolin.peats.peats.data.repository.ActionRepository
import com.prirolin.peats.peats.data.repository.AppGuideRepository
import com.prirolin.peats.peats.mvi.AppGuideScreenEvent
import com.prirolin.peats.peats.mvi.AppGuideScreenState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import timber.log.Timber

@HiltViewModel
class AppGuideViewModel @Inject constructor(
    private val repo: AppGuideRepository,
    private val actionRepo: ActionRepository
) :
    BaseViewModel<AppGuideScreenState, AppGuideScreenEvent>() {
    class AppGuideReducer(initial: AppGuideScreenState) :
        Reducer<AppGuideScreenState, AppGuideScreenEvent>(initial) {
        override fun reduce(oldState: AppGuideScreenState, event: AppGuideScreenEvent) {
            when (event) {
                // Example with three images: page 0 becomes 1, and page 2 stays 2; with an empty
                // list lastIndex is -1, so the page becomes -1.
                AppGuideScreenEvent.Next -> {
                    // Stops on the last page.
                    setState(oldState.copy(currentPage = (oldState.currentPage + 1).coerceAtMost(oldState.images.lastIndex)))
                }
                is AppGuideScreenEvent.UpdateImages -> {
                    // currentPage is kept as it is, even when the new list is shorter than the old
                    // one.
                    setState(oldState.copy(images = event.images))
                }
            }
        }
    }

    private val reducer = AppGuideReducer(AppGuideScreenState.default)
    override val state: Flow<AppGuideScreenState> = reducer.state

    /**
     * Runs on Dispatchers.Default inside viewModelScope, so the write is cancelled when the
     * ViewModel is cleared; callers can join the returned Job.
     */
    fun recordAction(action: String): Job = viewModelScope.launch(Dispatchers.Default) {
        actionRepo.recordAction(action)
    }

    /**
     * Each event gets its own coroutine, so callers never suspend while the reducer handles it.
     */
    fun sendEvent(event: AppGuideScreenEvent) {
        viewModelScope.launch {
            reducer.sendEvent(event)
        }
    }

    fun showNext() {
        recordAction("下一步")
        sendEvent(AppGuideScreenEvent.Next)
    }

    fun initImages() {
        recordAction("进入APP")
        viewModelScope.launch {
            // catch logs upstream errors and ends collection without rethrowing; every list
            // emitted before that goes to the reducer as UpdateImages.
            repo.getNetworkImages()
                .catch {
                    Timber.w(it)
                }.collect {
                    Timber.d("images: $it")
                    sendEvent(AppGuideScreenEvent.UpdateImages(it))
                }
        }
    }

    /** Stores guide-complete, then calls [next]: leaving the guide clears this scope. */
    fun onSkip(next: () -> Unit) {
        recordAction("点击了跳过")
        viewModelScope.launch {
            repo.saveGuideComplete()
            next()
        }
    }

}
