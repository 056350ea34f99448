/*
 * Builds AppRepository objects for Dagger in two steps: the action repository and data store go
 * into the constructor, then api and context are written into the new object's fields through
 * AppRepository_MembersInjector. get() performs both steps on every call. The static create and
 * newInstance let other Dagger code build the factory, or only run the constructor.
 */
package com.prirolin.peats.peats.data.repository;

import android.content.Context;

import com.prirolin.peats.base.utils.DataStoreManager;
import com.prirolin.peats.peats.data.remote.service.DefaultNetApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppRepository_Factory implements Factory<AppRepository> {
  private final Provider<ActionRepository> actionRepositoryProvider;

  private final Provider<DataStoreManager> dataStoreProvider;

  private final Provider<DefaultNetApi> apiProvider;

  private final Provider<Context> contextProvider;

  public AppRepository_Factory(Provider<ActionRepository> actionRepositoryProvider,
      Provider<DataStoreManager> dataStoreProvider, Provider<DefaultNetApi> apiProvider,
      Provider<Context> contextProvider) {
    this.actionRepositoryProvider = actionRepositoryProvider;
    this.dataStoreProvider = dataStoreProvider;
    this.apiProvider = apiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppRepository get() {
    // Every provider is asked again on each get(), so whether callers share instances depends on
    // how each binding is scoped.
    AppRepository instance = newInstance(actionRepositoryProvider.get(), dataStoreProvider.get());
    // Field injection runs only after the constructor returns, so AppRepository's constructor
    // cannot rely on api or context yet.
    AppRepository_MembersInjector.injectApi(instance, apiProvider.get());
    AppRepository_MembersInjector.injectContext(instance, contextProvider.get());
    return instance;
  }

  public static AppRepository_Factory create(
      Provider<ActionRepository> actionRepositoryProvider,
      Provider<DataStoreManager> dataStoreProvider, Provider<DefaultNetApi> apiProvider,
      Provider<Context> contextProvider) {
    return new AppRepository_Factory(actionRepositoryProvider, dataStoreProvider, apiProvider, contextProvider);
  }

  /**
   * Only calls the constructor; a caller using this directly must set api and context itself.
   */
  public static AppRepository newInstance(ActionRepository actionRepository,
      DataStoreManager dataStore) {
    return new AppRepository(actionRepository, dataStore);
  }
}
