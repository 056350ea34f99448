/*
 * Room database in the file peats.db holding the Eq and HistoryDevice tables, with one DAO per
 * table. It is built lazily, at most once per process, through getDatabase.
 */
package com.prirolin.peats.peats.data.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * 本地数据库：EQ 与历史设备
 */
@Database(entities = [Eq::class, HistoryDevice::class], version = 1, exportSchema = false)
abstract class DefaultDatabase : RoomDatabase() {
    abstract fun eqDao(): EqDao
    abstract fun historyDeviceDao(): HistoryDeviceDao

    companion object {
        @Volatile
        private var instance: DefaultDatabase? = null

        /**
         * One instance per process, so the DAOs DIDatabaseModule hands out share one database.
         */
        fun getDatabase(context: Context): DefaultDatabase = instance ?: synchronized(this) {
            // Checked again under the lock so two threads that both saw null build only one
            // database. applicationContext keeps an Activity from being held for the process's
            // life.
            instance ?: Room.databaseBuilder(context.applicationContext, DefaultDatabase::class.java, "peats.db")
                .build().also { instance = it }
        }
    }
}
