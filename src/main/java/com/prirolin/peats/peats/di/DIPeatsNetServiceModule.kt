/*
 * Builds the app's Retrofit service interfaces for Hilt from one injected Retrofit instance, so
 * all four share its base URL, converters and HTTP client.
 */
package com.prirolin.peats.peats.di

import com.prirolin.peats.peats.data.remote.service.AccountNetApi
import com.prirolin.peats.peats.data.remote.service.BaiduMapApi
import com.prirolin.peats.peats.data.remote.service.DefaultNetApi
import com.prirolin.peats.peats.data.remote.service.EqNetApi
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import retrofit2.Retrofit

@Module
@InstallIn(SingletonComponent::class)
class DIPeatsNetServiceModule {
    @Singleton
    @Provides
    fun providePeatsNetApiService(retrofit: Retrofit): DefaultNetApi {
        return retrofit.create(DefaultNetApi::class.java)
    }

    @Singleton
    @Provides
    fun provideAccountNetService(retrofit: Retrofit): AccountNetApi {
        return retrofit.create(AccountNetApi::class.java)
    }

    @Singleton
    @Provides
    fun provideEqNetApi(retrofit: Retrofit): EqNetApi {
        return retrofit.create(EqNetApi::class.java)
    }

    @Singleton
    @Provides
    fun provideBaiduMapNetApi(retrofit: Retrofit): BaiduMapApi {
        return retrofit.create(BaiduMapApi::class.java)
    }
}
