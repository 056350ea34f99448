/*
 * Hands Hilt the Room database and its two DAOs for the app-wide singleton component, each built
 * from the application context rather than an activity context.
 */
package com.prirolin.peats.peats.di

import android.content.Context
import com.prirolin.peats.peats.data.room.DefaultDatabase
import com.prirolin.peats.peats.data.room.EqDao
import com.prirolin.peats.peats.data.room.HistoryDeviceDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class DIDatabaseModule {
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): DefaultDatabase {
        return DefaultDatabase.getDatabase(context)
    }

    @Provides
    @Singleton
    fun provideEqDao(@ApplicationContext context: Context): EqDao {
        return DefaultDatabase.getDatabase(context).eqDao()
    }

    @Provides
    @Singleton
    fun provideHistoryDeviceDao(@ApplicationContext context: Context): HistoryDeviceDao {
        return DefaultDatabase.getDatabase(context).historyDeviceDao()
    }
}
