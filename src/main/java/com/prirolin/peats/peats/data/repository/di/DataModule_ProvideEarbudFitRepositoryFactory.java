/*
 * Builds the IEarbudFitRepository by passing five dependencies to
 * DataModule.provideEarbudFitRepository: the chip scheme, the data store, the application Context,
 * an IO CoroutineDispatcher and a DeviceInfoFactory. create() only wraps the providers in a
 * Factory. Each get() pulls one value from every provider and hands them to the static
 * provideEarbudFitRepository, which calls the module and adds a null check. That static method can
 * also be called directly when the values are already at hand.
 */
package com.prirolin.peats.peats.data.repository.di;

import android.content.Context;

import com.prirolin.peats.base.utils.DataStoreManager;
import com.prirolin.peats.peats.data.enums.ChipSchemeEnum;
import com.prirolin.peats.peats.data.repository.earbudfit.IEarbudFitRepository;
import com.prirolin.peats.peats.di.factory.DeviceInfoFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DataModule_ProvideEarbudFitRepositoryFactory implements Factory<IEarbudFitRepository> {
  private final DataModule module;

  /**
   * Source of the ChipSchemeEnum argument; DataModule_GetChipSchemeEnumFactory is a Factory of
   * this same type.
   */
  private final Provider<ChipSchemeEnum> typeProvider;

  private final Provider<DataStoreManager> dataStoreProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<DeviceInfoFactory> deviceInfoFactoryProvider;

  public DataModule_ProvideEarbudFitRepositoryFactory(DataModule module,
      Provider<ChipSchemeEnum> typeProvider, Provider<DataStoreManager> dataStoreProvider,
      Provider<Context> appContextProvider, Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<DeviceInfoFactory> deviceInfoFactoryProvider) {
    this.module = module;
    this.typeProvider = typeProvider;
    this.dataStoreProvider = dataStoreProvider;
    this.appContextProvider = appContextProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.deviceInfoFactoryProvider = deviceInfoFactoryProvider;
  }

  @Override
  public IEarbudFitRepository get() {
    // All five providers are read again on every call and this factory caches nothing, so whether
    // one repository instance is reused depends on the module method or on how this factory is
    // wrapped.
    return provideEarbudFitRepository(module, typeProvider.get(), dataStoreProvider.get(), appContextProvider.get(), ioDispatcherProvider.get(), deviceInfoFactoryProvider.get());
  }

  public static DataModule_ProvideEarbudFitRepositoryFactory create(DataModule module,
      Provider<ChipSchemeEnum> typeProvider, Provider<DataStoreManager> dataStoreProvider,
      Provider<Context> appContextProvider, Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<DeviceInfoFactory> deviceInfoFactoryProvider) {
    return new DataModule_ProvideEarbudFitRepositoryFactory(module, typeProvider, dataStoreProvider, appContextProvider, ioDispatcherProvider, deviceInfoFactoryProvider);
  }

  public static IEarbudFitRepository provideEarbudFitRepository(DataModule instance,
      ChipSchemeEnum type, DataStoreManager dataStore, Context appContext,
      CoroutineDispatcher ioDispatcher, DeviceInfoFactory deviceInfoFactory) {
    // A null return from the module method becomes a NullPointerException here instead of reaching
    // the caller.
    return Preconditions.checkNotNullFromProvides(instance.provideEarbudFitRepository(type, dataStore, appContext, ioDispatcher, deviceInfoFactory));
  }
}
