/*
 * Holds the web page state for a mall screen, set up to load a fixed store address, and logs entry
 * to the screen through the action repository on a background coroutine.
 */
package com.prirolin.peats.peats.ui.viewModel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.accompanist.web.WebContent
import com.google.accompanist.web.WebViewState
import com.prirolin.peats.peats.data.repository.ActionRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@HiltViewModel
class MallScreenViewModel @Inject constructor(private val actionRepo: ActionRepository) : ViewModel() {

    /**
     * Built once per ViewModel, so the page and its navigation survive recomposition. Replacing
     * the value triggers Compose observers.
     */
    val webViewState: MutableState<WebViewState> = mutableStateOf(
        WebViewState(WebContent.Url(
            "https://shop.example/collections/true-wireless-earbuds"))
    )

    init {
        recordAction("进入MallScreen")
    }

    /** 记录用户操作 */
    fun recordAction(action: String): Job = viewModelScope.launch(Dispatchers.Default) {
        // Runs on Dispatchers.Default and is cancelled when the ViewModel is cleared.
        actionRepo.recordAction(action)
    }
}
