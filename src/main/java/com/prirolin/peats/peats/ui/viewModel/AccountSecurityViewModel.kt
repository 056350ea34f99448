/*
 * Backs the account-security screen with a fixed two-entry menu and account deletion.
 * deleteAccount runs in viewModelScope: it clears the stored login flag, reads the stored user id,
 * logs the action, and then collects the repository's deletion flow. Only on a true result does it
 * call toLogin and then collect a second flow that clears history devices.
 */
package com.prirolin.peats.peats.ui.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.prirolin.peats.R
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.repository.AccountSecurityRepository
import com.prirolin.peats.peats.data.repository.ActionRepository
import com.prirolin.peats.peats.di.IODispatcher
import com.prirolin.peats.peats.mvi.MenuItemUiState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import timber.log.Timber

@HiltViewModel
class AccountSecurityViewModel @Inject constructor(
    @IODispatcher private val ioDispatcher: CoroutineDispatcher,
    private val repo: AccountSecurityRepository,
    private val actionRepo: ActionRepository
) : ViewModel() {

    /**
     * Returns the launched Job, which callers do not await, so recording can still be running when
     * deletion starts.
     */
    fun recordAction(action: String) = viewModelScope.launch(Dispatchers.Default) {
        actionRepo.recordAction(action)
    }

    val menuItems = listOf(
        MenuItemUiState.SettingItem(R.string.string_reset_password),
        MenuItemUiState.SettingItem(R.string.string_delete_account)
    )


    fun deleteAccount(toLogin: () -> Unit) {
        viewModelScope.launch {
            // Cleared before deletion is attempted, so the flag stays false even when deletion
            // fails.
            DataStoreManager.save("SP_KEY_LOGGED_IN", false)
            // Defaults to an empty string when no id is stored, and that value is passed unchanged
            // to recordAction and deleteAccount.
            val userId: String = DataStoreManager.retrieve("SP_KEY_USER_ID", "")
            recordAction("注销并删除账户(${userId})")
            // catch logs and swallows upstream errors, which ends collection without calling
            // toLogin.
            repo.deleteAccount(userId)
                .catch { e ->
                    Timber.w(e)
                }.collect { result ->
                    if (!result) {
                        Timber.w("删除账号失败")
                    } else {
                        Timber.d("删除账号成功")
                        // Navigation happens first, and device clearing continues afterwards for
                        // as long as viewModelScope is alive.
                        toLogin()
                        repo.clearHistoryDevices()
                            .catch { e ->
                                Timber.w(e)
                            }.collect { result ->
                                if (result) {
                                    Timber.d("清除设备成功")
                                } else {
                                    Timber.w("清除设备失败")
                                }
                            }
                    }
                }
        }
    }
}
