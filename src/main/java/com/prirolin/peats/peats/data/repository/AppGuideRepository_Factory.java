/*
 * Provides AppGuideRepository objects whose two dependencies, a DataStoreManager and a
 * DefaultNetApi, both go through the constructor. No field is set afterwards, so the object is
 * complete when newInstance returns. The providers are stored once and read on each get call.
 */
package com.prirolin.peats.peats.data.repository;

import com.prirolin.peats.base.utils.DataStoreManager;
import com.prirolin.peats.peats.data.remote.service.DefaultNetApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppGuideRepository_Factory implements Factory<AppGuideRepository> {
  private final Provider<DataStoreManager> dataStoreProvider;

  private final Provider<DefaultNetApi> apiProvider;

  public AppGuideRepository_Factory(Provider<DataStoreManager> dataStoreProvider,
      Provider<DefaultNetApi> apiProvider) {
    this.dataStoreProvider = dataStoreProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public AppGuideRepository get() {
    // Each call fetches both values from their providers in argument order and constructs a fresh
    // repository.
    return newInstance(dataStoreProvider.get(), apiProvider.get());
  }

  public static AppGuideRepository_Factory create(Provider<DataStoreManager> dataStoreProvider,
      Provider<DefaultNetApi> apiProvider) {
    return new AppGuideRepository_Factory(dataStoreProvider, apiProvider);
  }

  public static AppGuideRepository newInstance(DataStoreManager dataStore, DefaultNetApi api) {
    return new AppGuideRepository(dataStore, api);
  }
}
