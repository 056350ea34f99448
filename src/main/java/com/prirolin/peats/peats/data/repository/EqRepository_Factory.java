/*
 * Provides EqRepository objects in two steps. The DataStoreManager and the coroutine dispatcher go
 * into the constructor, and then the EqNetApi and EqDao are written into fields through
 * EqRepository_MembersInjector. All four providers are held from construction, and get reads each
 * one once per call.
 */
package com.prirolin.peats.peats.data.repository;

import com.prirolin.peats.base.utils.DataStoreManager;
import com.prirolin.peats.peats.data.remote.service.EqNetApi;
import com.prirolin.peats.peats.data.room.EqDao;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class EqRepository_Factory implements Factory<EqRepository> {
  private final Provider<DataStoreManager> dataStoreProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<EqNetApi> apiProvider;

  private final Provider<EqDao> daoProvider;

  public EqRepository_Factory(Provider<DataStoreManager> dataStoreProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider, Provider<EqNetApi> apiProvider,
      Provider<EqDao> daoProvider) {
    this.dataStoreProvider = dataStoreProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.apiProvider = apiProvider;
    this.daoProvider = daoProvider;
  }

  @Override
  public EqRepository get() {
    // At this point api and dao are not yet set, so code in the constructor cannot rely on them.
    EqRepository instance = newInstance(dataStoreProvider.get(), ioDispatcherProvider.get());
    // api is assigned before dao, the same order injectMembers uses. Both are plain field writes,
    // so neither observes the other.
    EqRepository_MembersInjector.injectApi(instance, apiProvider.get());
    EqRepository_MembersInjector.injectDao(instance, daoProvider.get());
    return instance;
  }

  public static EqRepository_Factory create(Provider<DataStoreManager> dataStoreProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider, Provider<EqNetApi> apiProvider,
      Provider<EqDao> daoProvider) {
    return new EqRepository_Factory(dataStoreProvider, ioDispatcherProvider, apiProvider, daoProvider);
  }

  /**
   * Returns a repository with api and dao still unset; get completes it with the two inject calls.
   */
  public static EqRepository newInstance(DataStoreManager dataStore,
      CoroutineDispatcher ioDispatcher) {
    return new EqRepository(dataStore, ioDispatcher);
  }
}
