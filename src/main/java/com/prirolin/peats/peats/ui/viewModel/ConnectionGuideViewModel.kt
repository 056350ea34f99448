/*
 * Backs a connection guide screen. checkAppCompatibility runs the use case and sets a flag that
 * tells the UI whether to prompt for a newer app. Dismissing the prompt clears the flag, and the
 * download action opens an app store listing through the application context. Screen actions are
 * recorded in the background.
 */
package com.prirolin.peats.peats.ui.viewModel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.prirolin.peats.peats.data.repository.ActionRepository
import com.prirolin.peats.peats.doman.CheckAppCompatibilityUseCase
import com.prirolin.peats.peats.util.AppStoreNavigator
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class ConnectionGuideViewModel @Inject constructor(
    private val actionRepo: ActionRepository,
    private val checkAppCompatibilityUseCase: CheckAppCompatibilityUseCase,
    @ApplicationContext private val context: Context
) : ViewModel() {
    /**
     * Starts false, so no prompt shows until a check has finished; only the read-only StateFlow is
     * exposed.
     */
    private val _showUseNewAppState = MutableStateFlow(false)
    val showUseNewAppState: StateFlow<Boolean> = _showUseNewAppState.asStateFlow()

    fun recordAction(action: String): Job = viewModelScope.launch(Dispatchers.Default) {
        actionRepo.recordAction(action)
    }

    // Prompt to switch to the new app when this one is not compatible
    fun checkAppCompatibility(): Job = viewModelScope.launch {
        // The flag is true exactly when the use case reports the app as not compatible.
        _showUseNewAppState.value = !checkAppCompatibilityUseCase()
    }

    fun dismissUseNewAppDialog() {
        _showUseNewAppState.value = false
    }

    fun navigateToDownloadNewApp() {
        // Uses the injected application context, which outlives any single screen, to start the
        // store navigation.
        AppStoreNavigator.navigateToAppStore(context, "com.thirtydays.headset")
    }
}
