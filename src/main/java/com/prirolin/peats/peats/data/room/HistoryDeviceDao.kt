/*
 * Room access to the remembered-device table: an observed list, plus lookup, insert, update and
 * delete by mac.
 */
package com.prirolin.peats.peats.data.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface HistoryDeviceDao {
    /**
     * Room emits the whole list again whenever the table changes.
     */
    @Query("SELECT * FROM HistoryDevice")
    fun getAll(): Flow<List<HistoryDevice>>

    @Query("SELECT * FROM HistoryDevice WHERE mac = :mac")
    suspend fun getDeviceByMac(mac: String): HistoryDevice?

    @Insert
    suspend fun insertAll(vararg devices: HistoryDevice)

    /**
     * Update and delete find the row by its mac primary key.
     */
    @Update
    suspend fun update(device: HistoryDevice)

    @Delete
    suspend fun delete(device: HistoryDevice)

    @Query("DELETE FROM HistoryDevice")
    suspend fun nukeTable()
}
