/*
 * Wraps two account-security actions as Boolean Flows built by the inherited request helper: one
 * deletes an account by id through the injected network API, the other empties the local
 * history-device table.
 */
package com.prirolin.peats.peats.data.repository

import com.prirolin.peats.base.BaseRepository
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.common.helper.responseCodeExceptionHandler
import com.prirolin.peats.peats.data.remote.service.AccountNetApi
import com.prirolin.peats.peats.data.room.HistoryDeviceDao
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class AccountSecurityRepository @Inject constructor(
    private val dataStore: DataStoreManager,
    private val historyDeviceDao: HistoryDeviceDao
) : BaseRepository() {

    @Inject
    lateinit var api: AccountNetApi

    suspend fun deleteAccount(id: String): Flow<Boolean> {
        return request {
            api.deleteAccountById(id).run {
                responseCodeExceptionHandler(code, message)
                // Both a null and a false data field emit false; only an explicit true emits true.
                emit(data == true)
            }
        }
    }

    suspend fun clearHistoryDevices(): Flow<Boolean> {
        return request {
            historyDeviceDao.nukeTable()
            emit(true)
        }
    }
}
