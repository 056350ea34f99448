/*
 * Builds ManageAncEnvAdaptiveUseCase for Dagger from a DeviceInfoFactory provider and a
 * DataStoreManager provider. get() resolves both and passes them through newInstance to the
 * constructor.
 */
package com.prirolin.peats.peats.doman;

import com.prirolin.peats.base.utils.DataStoreManager;
import com.prirolin.peats.peats.di.factory.DeviceInfoFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ManageAncEnvAdaptiveUseCase_Factory implements Factory<ManageAncEnvAdaptiveUseCase> {
  private final Provider<DeviceInfoFactory> deviceInfoFactoryProvider;

  private final Provider<DataStoreManager> dataStoreProvider;

  public ManageAncEnvAdaptiveUseCase_Factory(
      Provider<DeviceInfoFactory> deviceInfoFactoryProvider,
      Provider<DataStoreManager> dataStoreProvider) {
    this.deviceInfoFactoryProvider = deviceInfoFactoryProvider;
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public ManageAncEnvAdaptiveUseCase get() {
    // DeviceInfoFactory comes first and DataStoreManager second, matching the constructor. Both
    // providers are queried in that order on each call, and nothing is cached.
    return newInstance(deviceInfoFactoryProvider.get(), dataStoreProvider.get());
  }

  public static ManageAncEnvAdaptiveUseCase_Factory create(
      Provider<DeviceInfoFactory> deviceInfoFactoryProvider,
      Provider<DataStoreManager> dataStoreProvider) {
    return new ManageAncEnvAdaptiveUseCase_Factory(deviceInfoFactoryProvider, dataStoreProvider);
  }

  public static ManageAncEnvAdaptiveUseCase newInstance(DeviceInfoFactory deviceInfoFactory,
      DataStoreManager dataStore) {
    return new ManageAncEnvAdaptiveUseCase(deviceInfoFactory, dataStore);
  }
}
