/*
 * Creates a new DefaultEarbudFirRepository on each get() from a DataStoreManager, a
 * DeviceInfoFactory and an IO CoroutineDispatcher, each taken from its provider at call time.
 * create() only stores the three providers. newInstance() calls the constructor directly and
 * serves callers that already hold the values.
 */
package com.prirolin.peats.peats.data.repository.earbudfit;

import com.prirolin.peats.base.utils.DataStoreManager;
import com.prirolin.peats.peats.di.factory.DeviceInfoFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DefaultEarbudFirRepository_Factory implements Factory<DefaultEarbudFirRepository> {
  private final Provider<DataStoreManager> dataStoreProvider;

  private final Provider<DeviceInfoFactory> deviceInfoFactoryProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public DefaultEarbudFirRepository_Factory(Provider<DataStoreManager> dataStoreProvider,
      Provider<DeviceInfoFactory> deviceInfoFactoryProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.dataStoreProvider = dataStoreProvider;
    this.deviceInfoFactoryProvider = deviceInfoFactoryProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public DefaultEarbudFirRepository get() {
    // Arguments follow the constructor's order: the data store, then the device info factory, then
    // the dispatcher.
    return newInstance(dataStoreProvider.get(), deviceInfoFactoryProvider.get(), ioDispatcherProvider.get());
  }

  public static DefaultEarbudFirRepository_Factory create(
      Provider<DataStoreManager> dataStoreProvider,
      Provider<DeviceInfoFactory> deviceInfoFactoryProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new DefaultEarbudFirRepository_Factory(dataStoreProvider, deviceInfoFactoryProvider, ioDispatcherProvider);
  }

  /**
   * Performs no null checks and no member injection; it is a plain constructor call, so every call
   * returns a distinct object.
   */
  public static DefaultEarbudFirRepository newInstance(DataStoreManager dataStore,
      DeviceInfoFactory deviceInfoFactory, CoroutineDispatcher ioDispatcher) {
    return new DefaultEarbudFirRepository(dataStore, deviceInfoFactory, ioDispatcher);
  }
}
