/*
 * Provides HomeRepository objects. The DataStoreManager and coroutine dispatcher are constructor
 * arguments, and the DefaultNetApi is written into the api field afterwards through
 * HomeRepository_MembersInjector. The three providers are held for the factory's lifetime, and
 * each is asked once per get call.
 */
package com.prirolin.peats.peats.data.repository;

import com.prirolin.peats.base.utils.DataStoreManager;
import com.prirolin.peats.peats.data.remote.service.DefaultNetApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class HomeRepository_Factory implements Factory<HomeRepository> {
  private final Provider<DataStoreManager> dataStoreProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<DefaultNetApi> apiProvider;

  public HomeRepository_Factory(Provider<DataStoreManager> dataStoreProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider, Provider<DefaultNetApi> apiProvider) {
    this.dataStoreProvider = dataStoreProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public HomeRepository get() {
    // The dispatcher is whatever CoroutineDispatcher its provider returns. api remains unset until
    // the next line.
    HomeRepository instance = newInstance(dataStoreProvider.get(), ioDispatcherProvider.get());
    HomeRepository_MembersInjector.injectApi(instance, apiProvider.get());
    return instance;
  }

  public static HomeRepository_Factory create(Provider<DataStoreManager> dataStoreProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider, Provider<DefaultNetApi> apiProvider) {
    return new HomeRepository_Factory(dataStoreProvider, ioDispatcherProvider, apiProvider);
  }

  /**
   * Creates the repository without api, so callers other than get must inject it themselves.
   */
  public static HomeRepository newInstance(DataStoreManager dataStore,
      CoroutineDispatcher ioDispatcher) {
    return new HomeRepository(dataStore, ioDispatcher);
  }
}
