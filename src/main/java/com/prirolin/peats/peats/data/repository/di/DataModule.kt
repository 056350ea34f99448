/*
 * Hilt module that turns the stored chip scheme name into a singleton ChipSchemeEnum and uses it
 * to choose which earbud-fit repository is provided, so that choice holds for the whole component.
 */
package com.prirolin.peats.peats.data.repository.di

import android.content.Context
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.enums.ChipSchemeEnum
import com.prirolin.peats.peats.data.repository.earbudfit.DefaultEarbudFirRepository
import com.prirolin.peats.peats.data.repository.earbudfit.IEarbudFitRepository
import com.prirolin.peats.peats.data.repository.earbudfit.QccEarbudFitRepositoryImpl
import com.prirolin.peats.peats.di.IODispatcher
import com.prirolin.peats.peats.di.factory.DeviceInfoFactory
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher

@Module
class DataModule {

    @Provides
    @Singleton
    fun provideEarbudFitRepository(
        type: ChipSchemeEnum,
        dataStore: DataStoreManager,
        @ApplicationContext appContext: Context,
        @IODispatcher ioDispatcher: CoroutineDispatcher,
        deviceInfoFactory: DeviceInfoFactory
    ): IEarbudFitRepository =
        if (type == ChipSchemeEnum.QUALCOMM) QccEarbudFitRepositoryImpl(
            dataStore,
            appContext,
            deviceInfoFactory
        ) else DefaultEarbudFirRepository(dataStore, deviceInfoFactory, ioDispatcher)

    /**
     * The stored text must match a constant name exactly, since valueOf throws
     * IllegalArgumentException otherwise.
     */
    @Provides
    @Singleton
    fun getChipSchemeEnum(
        dataStore: DataStoreManager
    ) = ChipSchemeEnum.valueOf(dataStore.retrieve("SP_KEY_CHIP_SCHEME_CODE", ""))
}
