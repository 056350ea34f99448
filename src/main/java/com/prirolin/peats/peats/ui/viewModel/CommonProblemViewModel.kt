/*
 * Shows an FAQ web page whose address is built once, from stored language and country settings,
 * when the ViewModel is created. The WebViewState sits in Compose MutableState for the web view to
 * read, and entering the screen is recorded as an action.
 */
package com.prirolin.peats.peats.ui.viewModel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.accompanist.web.WebContent
import com.google.accompanist.web.WebViewState
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.repository.ActionRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

@HiltViewModel
class CommonProblemViewModel @Inject constructor(private val actionRepo: ActionRepository) :
    ViewModel() {
    /**
     * getUrl runs during property initialization, before the init block, and reads
     * DataStoreManager synchronously.
     */
    val webViewState: MutableState<WebViewState> =
        mutableStateOf<WebViewState>(
            WebViewState(
                webContent = WebContent.Url(url = getUrl())
            )
        )

    init {
        recordAction("进入常见问题屏幕")
    }

    // Builds the FAQ page address from the stored language and country
    private fun getUrl(): String {
        var language = DataStoreManager.retrieve("SP_KEY_LANGUAGE", "")

        // Example: language "zh" with country "CN" gives FAQ_zh_CN.html, while "system" or blank
        // with no country gives FAQ_en.html.
        if (language.isBlank() || language == "system") {
            language = "en"
        }

        var country = DataStoreManager.retrieve("SP_KEY_COUNTRY", "")

        // The underscore is added only when a country is stored, so a missing country leaves no
        // trailing separator.
        if (country.isNotBlank()) {
            country = "_${country}"
        }

        val result =
            "http://help.example/faq/FAQ_${language}${country}.html"

        Timber.i("getUrl: %s", result)

        return result
    }

    fun recordAction(action: String): Job = viewModelScope.launch(Dispatchers.Default) {
        actionRepo.recordAction(action)
    }
}
