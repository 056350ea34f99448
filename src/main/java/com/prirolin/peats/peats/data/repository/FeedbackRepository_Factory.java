/*
 * Provides FeedbackRepository objects. The constructor receives only the DataStoreManager, and the
 * DefaultNetApi is written into the api field afterwards by FeedbackRepository_MembersInjector.
 * The two providers are stored once and read again on each get call.
 */
package com.prirolin.peats.peats.data.repository;

import com.prirolin.peats.base.utils.DataStoreManager;
import com.prirolin.peats.peats.data.remote.service.DefaultNetApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FeedbackRepository_Factory implements Factory<FeedbackRepository> {
  private final Provider<DataStoreManager> dataStoreProvider;

  private final Provider<DefaultNetApi> apiProvider;

  public FeedbackRepository_Factory(Provider<DataStoreManager> dataStoreProvider,
      Provider<DefaultNetApi> apiProvider) {
    this.dataStoreProvider = dataStoreProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public FeedbackRepository get() {
    // api is still unset after this line, so the constructor cannot use it.
    FeedbackRepository instance = newInstance(dataStoreProvider.get());
    FeedbackRepository_MembersInjector.injectApi(instance, apiProvider.get());
    return instance;
  }

  public static FeedbackRepository_Factory create(Provider<DataStoreManager> dataStoreProvider,
      Provider<DefaultNetApi> apiProvider) {
    return new FeedbackRepository_Factory(dataStoreProvider, apiProvider);
  }

  /**
   * Produces a repository without api; get supplies it right after.
   */
  public static FeedbackRepository newInstance(DataStoreManager dataStore) {
    return new FeedbackRepository(dataStore);
  }
}
