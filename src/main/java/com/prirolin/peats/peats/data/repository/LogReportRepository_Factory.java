/*
 * Provides LogReportRepository objects. An ActionRepository and a DataStoreManager are passed to
 * the constructor, and then the DefaultNetApi and the Context are assigned to fields through
 * LogReportRepository_MembersInjector. The four providers are stored once, and get reads each of
 * them once per call.
 */
package com.prirolin.peats.peats.data.repository;

import android.content.Context;

import com.prirolin.peats.base.utils.DataStoreManager;
import com.prirolin.peats.peats.data.remote.service.DefaultNetApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LogReportRepository_Factory implements Factory<LogReportRepository> {
  private final Provider<ActionRepository> actionRepositoryProvider;

  private final Provider<DataStoreManager> dataStoreProvider;

  private final Provider<DefaultNetApi> apiProvider;

  private final Provider<Context> contextProvider;

  public LogReportRepository_Factory(Provider<ActionRepository> actionRepositoryProvider,
      Provider<DataStoreManager> dataStoreProvider, Provider<DefaultNetApi> apiProvider,
      Provider<Context> contextProvider) {
    this.actionRepositoryProvider = actionRepositoryProvider;
    this.dataStoreProvider = dataStoreProvider;
    this.apiProvider = apiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public LogReportRepository get() {
    // After construction neither api nor context is set yet, so the constructor cannot use them.
    LogReportRepository instance = newInstance(actionRepositoryProvider.get(), dataStoreProvider.get());
    LogReportRepository_MembersInjector.injectApi(instance, apiProvider.get());
    // context is injected after api. Both are plain field writes, so their order does not change
    // the result.
    LogReportRepository_MembersInjector.injectContext(instance, contextProvider.get());
    return instance;
  }

  public static LogReportRepository_Factory create(
      Provider<ActionRepository> actionRepositoryProvider,
      Provider<DataStoreManager> dataStoreProvider, Provider<DefaultNetApi> apiProvider,
      Provider<Context> contextProvider) {
    return new LogReportRepository_Factory(actionRepositoryProvider, dataStoreProvider, apiProvider, contextProvider);
  }

  /**
   * Returns a repository with api and context unset; get fills both right after.
   */
  public static LogReportRepository newInstance(ActionRepository actionRepository,
      DataStoreManager dataStore) {
    return new LogReportRepository(actionRepository, dataStore);
  }
}
