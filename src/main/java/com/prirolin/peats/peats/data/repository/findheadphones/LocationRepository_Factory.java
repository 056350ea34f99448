/*
 * Builds a LocationRepository in two steps. Four dependencies go through the constructor, then
 * LocationRepository_MembersInjector writes a DefaultNetApi into the api field. Each get() reads
 * all five providers and returns a new instance with that field already set.
 */
package com.prirolin.peats.peats.data.repository.findheadphones;

import android.content.Context;

import com.prirolin.peats.base.utils.DataStoreManager;
import com.prirolin.peats.peats.data.remote.service.DefaultNetApi;
import com.prirolin.peats.peats.data.repository.ActionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocationRepository_Factory implements Factory<LocationRepository> {
  private final Provider<DataStoreManager> dataStoreProvider;

  private final Provider<Context> contextProvider;

  private final Provider<ActionRepository> actionRepoProvider;

  private final Provider<IBaiduKeyConfig> baiduKeyConfigProvider;

  /**
   * Not a constructor argument; it is used only for the field injection that follows construction.
   */
  private final Provider<DefaultNetApi> apiProvider;

  public LocationRepository_Factory(Provider<DataStoreManager> dataStoreProvider,
      Provider<Context> contextProvider, Provider<ActionRepository> actionRepoProvider,
      Provider<IBaiduKeyConfig> baiduKeyConfigProvider, Provider<DefaultNetApi> apiProvider) {
    this.dataStoreProvider = dataStoreProvider;
    this.contextProvider = contextProvider;
    this.actionRepoProvider = actionRepoProvider;
    this.baiduKeyConfigProvider = baiduKeyConfigProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public LocationRepository get() {
    // The constructor runs before api is assigned, so code in LocationRepository's constructor or
    // initialisers finds api not yet set.
    LocationRepository instance = newInstance(dataStoreProvider.get(), contextProvider.get(), actionRepoProvider.get(), baiduKeyConfigProvider.get());
    // Must come after construction; without this line the returned repository would have no api.
    LocationRepository_MembersInjector.injectApi(instance, apiProvider.get());
    return instance;
  }

  public static LocationRepository_Factory create(Provider<DataStoreManager> dataStoreProvider,
      Provider<Context> contextProvider, Provider<ActionRepository> actionRepoProvider,
      Provider<IBaiduKeyConfig> baiduKeyConfigProvider, Provider<DefaultNetApi> apiProvider) {
    return new LocationRepository_Factory(dataStoreProvider, contextProvider, actionRepoProvider, baiduKeyConfigProvider, apiProvider);
  }

  /**
   * Returns a repository without api set; a caller using this directly must call
   * LocationRepository_MembersInjector.injectApi itself.
   */
  public static LocationRepository newInstance(DataStoreManager dataStore, Context context,
      ActionRepository actionRepo, IBaiduKeyConfig baiduKeyConfig) {
    return new LocationRepository(dataStore, context, actionRepo, baiduKeyConfig);
  }
}
