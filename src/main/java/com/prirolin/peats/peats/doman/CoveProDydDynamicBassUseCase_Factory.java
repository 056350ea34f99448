/*
 * Creates CoveProDydDynamicBassUseCase for Dagger from four providers: an EqRepository, a
 * DataStoreManager, a DeviceInfoFactory and a CoroutineDispatcher. create() and the constructor
 * only store the providers. get() draws one value from each and forwards all four through
 * newInstance to the use case's constructor.
 */
package com.prirolin.peats.peats.doman;

import com.prirolin.peats.base.utils.DataStoreManager;
import com.prirolin.peats.peats.data.repository.EqRepository;
import com.prirolin.peats.peats.di.factory.DeviceInfoFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class CoveProDydDynamicBassUseCase_Factory implements Factory<CoveProDydDynamicBassUseCase> {
  private final Provider<EqRepository> eqRepositoryProvider;

  private final Provider<DataStoreManager> dataStoreProvider;

  private final Provider<DeviceInfoFactory> deviceInfoFactoryProvider;

  /**
   * Whatever CoroutineDispatcher this provider yields is passed on unchanged as the ioDispatcher
   * argument.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public CoveProDydDynamicBassUseCase_Factory(Provider<EqRepository> eqRepositoryProvider,
      Provider<DataStoreManager> dataStoreProvider,
      Provider<DeviceInfoFactory> deviceInfoFactoryProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.eqRepositoryProvider = eqRepositoryProvider;
    this.dataStoreProvider = dataStoreProvider;
    this.deviceInfoFactoryProvider = deviceInfoFactoryProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public CoveProDydDynamicBassUseCase get() {
    // The four providers are called left to right on each get(), matching the constructor's
    // parameter order. A new use case is built every time, so this factory holds no instance
    // between calls.
    return newInstance(eqRepositoryProvider.get(), dataStoreProvider.get(), deviceInfoFactoryProvider.get(), ioDispatcherProvider.get());
  }

  public static CoveProDydDynamicBassUseCase_Factory create(
      Provider<EqRepository> eqRepositoryProvider, Provider<DataStoreManager> dataStoreProvider,
      Provider<DeviceInfoFactory> deviceInfoFactoryProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new CoveProDydDynamicBassUseCase_Factory(eqRepositoryProvider, dataStoreProvider, deviceInfoFactoryProvider, ioDispatcherProvider);
  }

  public static CoveProDydDynamicBassUseCase newInstance(EqRepository eqRepository,
      DataStoreManager dataStore, DeviceInfoFactory deviceInfoFactory,
      CoroutineDispatcher ioDispatcher) {
    return new CoveProDydDynamicBassUseCase(eqRepository, dataStore, deviceInfoFactory, ioDispatcher);
  }
}
