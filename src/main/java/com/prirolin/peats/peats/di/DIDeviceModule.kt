/*
 * Exposes the DeviceInfoFactory object to Hilt as an app-wide singleton, so callers can inject it
 * and pick device models by chip code.
 */
package com.prirolin.peats.peats.di

import com.prirolin.peats.peats.di.factory.DeviceInfoFactory
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class DIDeviceModule {
    @Provides
    @Singleton
    fun provideDeviceInfoFactory(): DeviceInfoFactory {
        return DeviceInfoFactory
    }
}
