/*
 * Creates a new MapRepository on each get() from a DataStoreManager and a Context read from their
 * providers, with no field injection and no null checks.
 */
package com.prirolin.peats.peats.data.repository.findheadphones;

import android.content.Context;

import com.prirolin.peats.base.utils.DataStoreManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MapRepository_Factory implements Factory<MapRepository> {
  private final Provider<DataStoreManager> dataStoreProvider;

  private final Provider<Context> contextProvider;

  public MapRepository_Factory(Provider<DataStoreManager> dataStoreProvider,
      Provider<Context> contextProvider) {
    this.dataStoreProvider = dataStoreProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public MapRepository get() {
    // Both providers are read on every call, so each repository receives the values the providers
    // yield at that moment.
    return newInstance(dataStoreProvider.get(), contextProvider.get());
  }

  public static MapRepository_Factory create(Provider<DataStoreManager> dataStoreProvider,
      Provider<Context> contextProvider) {
    return new MapRepository_Factory(dataStoreProvider, contextProvider);
  }

  public static MapRepository newInstance(DataStoreManager dataStore, Context context) {
    return new MapRepository(dataStore, context);
  }
}
