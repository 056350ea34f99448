package com.prirolin.peats.peats;

import com.prirolin.peats.base.utils.DataStoreManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<DataStoreManager> dataStoreProvider;

  public MainActivity_MembersInjector(Provider<DataStoreManager> dataStoreProvider) {
    this.dataStoreProvider = dataStoreProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<DataStoreManager> dataStoreProvider) {
    return new MainActivity_MembersInjector(dataStoreProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    injectDataStore(instance, dataStoreProvider.get());
  }

  public static void injectDataStore(MainActivity instance, DataStoreManager dataStore) {
    instance.dataStore = dataStore;
  }
}
