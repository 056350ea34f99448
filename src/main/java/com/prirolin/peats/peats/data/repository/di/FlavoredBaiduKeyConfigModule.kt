/*
 * Binds ChinaBaiduKeyConfig as the implementation, so injecting IBaiduKeyConfig yields that
 * China-specific key config.
 */
package com.prirolin.peats.peats.data.repository.di

import com.prirolin.peats.peats.data.repository.findheadphones.IBaiduKeyConfig
import com.prirolin.peats.peats.data.repository.findheadphones.china.ChinaBaiduKeyConfig
import dagger.Binds
import dagger.Module

@Module
interface FlavoredBaiduKeyConfigModule {
    @Binds
    fun binds(impl: ChinaBaiduKeyConfig): IBaiduKeyConfig
}
