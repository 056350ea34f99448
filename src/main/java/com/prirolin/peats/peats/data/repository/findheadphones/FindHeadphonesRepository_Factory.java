/*
 * Builds a new FindHeadphonesRepository on each get() by reading a DataStoreManager and a
 * DeviceInfoFactory from their providers and passing them to the constructor.
 */
package com.prirolin.peats.peats.data.repository.findheadphones;

import com.prirolin.peats.base.utils.DataStoreManager;
import com.prirolin.peats.peats.di.factory.DeviceInfoFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FindHeadphonesRepository_Factory implements Factory<FindHeadphonesRepository> {
  private final Provider<DataStoreManager> dataStoreProvider;

  private final Provider<DeviceInfoFactory> deviceInfoFactoryProvider;

  /**
   * Only stores the providers; nothing is resolved until get() runs, so the dependencies need not
   * exist when the factory is created.
   */
  public FindHeadphonesRepository_Factory(Provider<DataStoreManager> dataStoreProvider,
      Provider<DeviceInfoFactory> deviceInfoFactoryProvider) {
    this.dataStoreProvider = dataStoreProvider;
    this.deviceInfoFactoryProvider = deviceInfoFactoryProvider;
  }

  @Override
  public FindHeadphonesRepository get() {
    return newInstance(dataStoreProvider.get(), deviceInfoFactoryProvider.get());
  }

  public static FindHeadphonesRepository_Factory create(
      Provider<DataStoreManager> dataStoreProvider,
      Provider<DeviceInfoFactory> deviceInfoFactoryProvider) {
    return new FindHeadphonesRepository_Factory(dataStoreProvider, deviceInfoFactoryProvider);
  }

  /**
   * Plain constructor call with no field injection afterwards, so its result is built the same way
   * as the one get() returns.
   */
  public static FindHeadphonesRepository newInstance(DataStoreManager dataStore,
      DeviceInfoFactory deviceInfoFactory) {
    return new FindHeadphonesRepository(dataStore, deviceInfoFactory);
  }
}
