/*
 * Room access to saved EQ rows: a lookup by id, the newest row of one type, and an insert that
 * overwrites a row with the same id.
 */
package com.prirolin.peats.peats.data.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.prirolin.peats.peats.data.enums.EqTypeEnum

@Dao
interface EqDao {
    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM Eq WHERE id = :id")
    suspend fun getEqById(id: String): Eq?

    /**
     * 经典 EQ：最新保存的一条
     */
    @Query("SELECT * FROM Eq WHERE type = :type ORDER BY timestamp DESC LIMIT 1")
    suspend fun getClassicEq(type: Int = EqTypeEnum.CLASSIC.code): Eq?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(eq: Eq)
}

/**
 * A row with the same id is replaced, so saving an edited EQ does not duplicate it.
 */
suspend fun EqDao.upsert(eq: Eq) = insert(eq)
