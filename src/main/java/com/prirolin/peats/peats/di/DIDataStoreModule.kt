/*
 * Binds the DataStoreManager object into Hilt's app-wide singleton component, so classes can ask
 * for it by constructor injection.
 */
package com.prirolin.peats.peats.di

import com.prirolin.peats.base.utils.DataStoreManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class DIDataStoreModule {
    @Singleton
    @Provides
    fun provideDataStore(): DataStoreManager {
        return DataStoreManager
    }
}
