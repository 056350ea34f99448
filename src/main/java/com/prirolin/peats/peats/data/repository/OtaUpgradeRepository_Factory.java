/*
 * Builds OtaUpgradeRepository objects for Dagger. get reads an OtaModuleFactory, a
 * DeviceInfoFactory and a DataStoreManager from their providers and passes them to the constructor
 * through newInstance. It then sets the api field via
 * OtaUpgradeRepository_MembersInjector.injectApi. Each of the three constructor arguments and the
 * injected api comes from its own provider, held as a final field. create is the static entry
 * point that wraps those four providers.
 */
package com.prirolin.peats.peats.data.repository;

import com.prirolin.peats.base.utils.DataStoreManager;
import com.prirolin.peats.peats.data.remote.service.DefaultNetApi;
import com.prirolin.peats.peats.di.factory.DeviceInfoFactory;
import com.prirolin.peats.peats.di.factory.OtaModuleFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OtaUpgradeRepository_Factory implements Factory<OtaUpgradeRepository> {
  private final Provider<OtaModuleFactory> otaModuleFactoryProvider;

  private final Provider<DeviceInfoFactory> deviceInfoFactoryProvider;

  private final Provider<DataStoreManager> dataStoreProvider;

  private final Provider<DefaultNetApi> apiProvider;

  public OtaUpgradeRepository_Factory(Provider<OtaModuleFactory> otaModuleFactoryProvider,
      Provider<DeviceInfoFactory> deviceInfoFactoryProvider,
      Provider<DataStoreManager> dataStoreProvider, Provider<DefaultNetApi> apiProvider) {
    this.otaModuleFactoryProvider = otaModuleFactoryProvider;
    this.deviceInfoFactoryProvider = deviceInfoFactoryProvider;
    this.dataStoreProvider = dataStoreProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public OtaUpgradeRepository get() {
    // Arguments are read in constructor order: otaModuleFactory, deviceInfoFactory, then
    // dataStore. api is read afterward, so the constructor runs with that field unset.
    OtaUpgradeRepository instance = newInstance(otaModuleFactoryProvider.get(), deviceInfoFactoryProvider.get(), dataStoreProvider.get());
    OtaUpgradeRepository_MembersInjector.injectApi(instance, apiProvider.get());
    return instance;
  }

  public static OtaUpgradeRepository_Factory create(
      Provider<OtaModuleFactory> otaModuleFactoryProvider,
      Provider<DeviceInfoFactory> deviceInfoFactoryProvider,
      Provider<DataStoreManager> dataStoreProvider, Provider<DefaultNetApi> apiProvider) {
    return new OtaUpgradeRepository_Factory(otaModuleFactoryProvider, deviceInfoFactoryProvider, dataStoreProvider, apiProvider);
  }

  /**
   * This is static, so an object can be built without a factory; callers of this method must set
   * api themselves.
   */
  public static OtaUpgradeRepository newInstance(OtaModuleFactory otaModuleFactory,
      DeviceInfoFactory deviceInfoFactory, DataStoreManager dataStore) {
    return new OtaUpgradeRepository(otaModuleFactory, deviceInfoFactory, dataStore);
  }
}
