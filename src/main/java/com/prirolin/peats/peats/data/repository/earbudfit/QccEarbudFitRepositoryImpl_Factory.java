/*
 * Creates a new QccEarbudFitRepositoryImpl on every get() from a DataStoreManager, an application
 * Context and a DeviceInfoFactory drawn from their providers. Unlike the
 * DefaultEarbudFirRepository factory, it takes a Context and no CoroutineDispatcher.
 */
package com.prirolin.peats.peats.data.repository.earbudfit;

import android.content.Context;

import com.prirolin.peats.base.utils.DataStoreManager;
import com.prirolin.peats.peats.di.factory.DeviceInfoFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class QccEarbudFitRepositoryImpl_Factory implements Factory<QccEarbudFitRepositoryImpl> {
  private final Provider<DataStoreManager> dataStoreProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<DeviceInfoFactory> deviceInfoFactoryProvider;

  public QccEarbudFitRepositoryImpl_Factory(Provider<DataStoreManager> dataStoreProvider,
      Provider<Context> appContextProvider, Provider<DeviceInfoFactory> deviceInfoFactoryProvider) {
    this.dataStoreProvider = dataStoreProvider;
    this.appContextProvider = appContextProvider;
    this.deviceInfoFactoryProvider = deviceInfoFactoryProvider;
  }

  @Override
  public QccEarbudFitRepositoryImpl get() {
    // newInstance goes through the constructor, so two get() calls never return the same object;
    // any sharing has to come from how this factory is wrapped.
    return newInstance(dataStoreProvider.get(), appContextProvider.get(), deviceInfoFactoryProvider.get());
  }

  public static QccEarbudFitRepositoryImpl_Factory create(
      Provider<DataStoreManager> dataStoreProvider, Provider<Context> appContextProvider,
      Provider<DeviceInfoFactory> deviceInfoFactoryProvider) {
    return new QccEarbudFitRepositoryImpl_Factory(dataStoreProvider, appContextProvider, deviceInfoFactoryProvider);
  }

  /**
   * Static entry point that skips the providers; the caller supplies all three values in
   * constructor order.
   */
  public static QccEarbudFitRepositoryImpl newInstance(DataStoreManager dataStore,
      Context appContext, DeviceInfoFactory deviceInfoFactory) {
    return new QccEarbudFitRepositoryImpl(dataStore, appContext, deviceInfoFactory);
  }
}
