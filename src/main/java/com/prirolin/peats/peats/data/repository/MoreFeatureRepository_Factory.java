/*
 * Builds MoreFeatureRepository objects for Dagger in two steps. First, get passes a
 * DeviceInfoFactory and a DataStoreManager, each taken from its own provider, to the constructor
 * through newInstance. Then it sets the api field from apiProvider via
 * MoreFeatureRepository_MembersInjector.injectApi. The constructor arguments and the injected
 * field come from separate providers held as final fields.
 */
package com.prirolin.peats.peats.data.repository;

import com.prirolin.peats.base.utils.DataStoreManager;
import com.prirolin.peats.peats.data.remote.service.DefaultNetApi;
import com.prirolin.peats.peats.di.factory.DeviceInfoFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MoreFeatureRepository_Factory implements Factory<MoreFeatureRepository> {
  private final Provider<DeviceInfoFactory> deviceInfoFactoryProvider;

  private final Provider<DataStoreManager> dataStoreProvider;

  private final Provider<DefaultNetApi> apiProvider;

  public MoreFeatureRepository_Factory(Provider<DeviceInfoFactory> deviceInfoFactoryProvider,
      Provider<DataStoreManager> dataStoreProvider, Provider<DefaultNetApi> apiProvider) {
    this.deviceInfoFactoryProvider = deviceInfoFactoryProvider;
    this.dataStoreProvider = dataStoreProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public MoreFeatureRepository get() {
    // The providers are read in the order deviceInfoFactory, dataStore, then api. The constructor
    // runs before api is set, so it cannot rely on that field.
    MoreFeatureRepository instance = newInstance(deviceInfoFactoryProvider.get(), dataStoreProvider.get());
    MoreFeatureRepository_MembersInjector.injectApi(instance, apiProvider.get());
    return instance;
  }

  public static MoreFeatureRepository_Factory create(
      Provider<DeviceInfoFactory> deviceInfoFactoryProvider,
      Provider<DataStoreManager> dataStoreProvider, Provider<DefaultNetApi> apiProvider) {
    return new MoreFeatureRepository_Factory(deviceInfoFactoryProvider, dataStoreProvider, apiProvider);
  }

  /**
   * This is static, so an object can be built without a factory, but api stays unset until a
   * caller sets it.
   */
  public static MoreFeatureRepository newInstance(DeviceInfoFactory deviceInfoFactory,
      DataStoreManager dataStore) {
    return new MoreFeatureRepository(deviceInfoFactory, dataStore);
  }
}
