/*
 * Provides DebugRepository objects built from a DataStoreManager and a DeviceInfoFactory. Both are
 * passed to the constructor, so no later injection step is needed. The factory keeps the two
 * providers and asks them for values each time get runs.
 */
package com.prirolin.peats.peats.data.repository;

import com.prirolin.peats.base.utils.DataStoreManager;
import com.prirolin.peats.peats.di.factory.DeviceInfoFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DebugRepository_Factory implements Factory<DebugRepository> {
  private final Provider<DataStoreManager> dataStoreProvider;

  private final Provider<DeviceInfoFactory> deviceInfoFactoryProvider;

  public DebugRepository_Factory(Provider<DataStoreManager> dataStoreProvider,
      Provider<DeviceInfoFactory> deviceInfoFactoryProvider) {
    this.dataStoreProvider = dataStoreProvider;
    this.deviceInfoFactoryProvider = deviceInfoFactoryProvider;
  }

  @Override
  public DebugRepository get() {
    // Each call creates a new DebugRepository. Whether the dependencies are shared or fresh
    // depends on what the providers return.
    return newInstance(dataStoreProvider.get(), deviceInfoFactoryProvider.get());
  }

  public static DebugRepository_Factory create(Provider<DataStoreManager> dataStoreProvider,
      Provider<DeviceInfoFactory> deviceInfoFactoryProvider) {
    return new DebugRepository_Factory(dataStoreProvider, deviceInfoFactoryProvider);
  }

  /**
   * Direct construction path used by get; it can also be called without any providers.
   */
  public static DebugRepository newInstance(DataStoreManager dataStore,
      DeviceInfoFactory deviceInfoFactory) {
    return new DebugRepository(dataStore, deviceInfoFactory);
  }
}
