/*
 * Builds EarbudFitRepositoryImpl for Dagger through constructor injection alone, with no fields
 * set afterwards. get() reads the data store, context and device info factory providers on each
 * call and passes them to newInstance. create wraps the three providers in a factory.
 */
package com.prirolin.peats.peats.data.repository.earbudfit;

import android.content.Context;

import com.prirolin.peats.base.utils.DataStoreManager;
import com.prirolin.peats.peats.di.factory.DeviceInfoFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EarbudFitRepositoryImpl_Factory implements Factory<EarbudFitRepositoryImpl> {
  private final Provider<DataStoreManager> dataStoreProvider;

  /**
   * Whichever Context this provider yields is passed as the appContext argument; the binding that
   * supplies it decides which one.
   */
  private final Provider<Context> appContextProvider;

  private final Provider<DeviceInfoFactory> deviceInfoFactoryProvider;

  public EarbudFitRepositoryImpl_Factory(Provider<DataStoreManager> dataStoreProvider,
      Provider<Context> appContextProvider, Provider<DeviceInfoFactory> deviceInfoFactoryProvider) {
    this.dataStoreProvider = dataStoreProvider;
    this.appContextProvider = appContextProvider;
    this.deviceInfoFactoryProvider = deviceInfoFactoryProvider;
  }

  @Override
  public EarbudFitRepositoryImpl get() {
    // Argument order must match newInstance: data store, then context, then device info factory.
    return newInstance(dataStoreProvider.get(), appContextProvider.get(), deviceInfoFactoryProvider.get());
  }

  public static EarbudFitRepositoryImpl_Factory create(
      Provider<DataStoreManager> dataStoreProvider, Provider<Context> appContextProvider,
      Provider<DeviceInfoFactory> deviceInfoFactoryProvider) {
    return new EarbudFitRepositoryImpl_Factory(dataStoreProvider, appContextProvider, deviceInfoFactoryProvider);
  }

  public static EarbudFitRepositoryImpl newInstance(DataStoreManager dataStore,
      Context appContext, DeviceInfoFactory deviceInfoFactory) {
    return new EarbudFitRepositoryImpl(dataStore, appContext, deviceInfoFactory);
  }
}
