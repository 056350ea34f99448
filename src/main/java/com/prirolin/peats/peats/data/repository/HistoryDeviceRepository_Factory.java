/*
 * Provides HistoryDeviceRepository objects. The HistoryDeviceDao and DataStoreManager go through
 * the constructor, and then the DefaultNetApi is assigned to the api field by
 * HistoryDeviceRepository_MembersInjector. The providers are kept from construction and asked for
 * values on each get call, in the order dao, data store, api.
 */
package com.prirolin.peats.peats.data.repository;

import com.prirolin.peats.base.utils.DataStoreManager;
import com.prirolin.peats.peats.data.remote.service.DefaultNetApi;
import com.prirolin.peats.peats.data.room.HistoryDeviceDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HistoryDeviceRepository_Factory implements Factory<HistoryDeviceRepository> {
  private final Provider<HistoryDeviceDao> deviceDaoProvider;

  private final Provider<DataStoreManager> dataStoreProvider;

  private final Provider<DefaultNetApi> apiProvider;

  public HistoryDeviceRepository_Factory(Provider<HistoryDeviceDao> deviceDaoProvider,
      Provider<DataStoreManager> dataStoreProvider, Provider<DefaultNetApi> apiProvider) {
    this.deviceDaoProvider = deviceDaoProvider;
    this.dataStoreProvider = dataStoreProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public HistoryDeviceRepository get() {
    // Arguments are passed as dao first, then data store, which matches the parameter order of
    // newInstance.
    HistoryDeviceRepository instance = newInstance(deviceDaoProvider.get(), dataStoreProvider.get());
    // api is set only after construction, so it is unset while the constructor runs.
    HistoryDeviceRepository_MembersInjector.injectApi(instance, apiProvider.get());
    return instance;
  }

  public static HistoryDeviceRepository_Factory create(
      Provider<HistoryDeviceDao> deviceDaoProvider, Provider<DataStoreManager> dataStoreProvider,
      Provider<DefaultNetApi> apiProvider) {
    return new HistoryDeviceRepository_Factory(deviceDaoProvider, dataStoreProvider, apiProvider);
  }

  /**
   * Returns the repository without api, which get then injects.
   */
  public static HistoryDeviceRepository newInstance(HistoryDeviceDao deviceDao,
      DataStoreManager dataStore) {
    return new HistoryDeviceRepository(deviceDao, dataStore);
  }
}
