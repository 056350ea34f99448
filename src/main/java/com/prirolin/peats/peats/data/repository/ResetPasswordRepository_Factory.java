/*
 * Builds ResetPasswordRepository objects for Dagger: get passes a DataStoreManager from
 * dataStoreProvider to the constructor via newInstance. It then sets the api field to an
 * AccountNetApi from apiProvider through ResetPasswordRepository_MembersInjector.injectApi.
 */
package com.prirolin.peats.peats.data.repository;

import com.prirolin.peats.base.utils.DataStoreManager;
import com.prirolin.peats.peats.data.remote.service.AccountNetApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ResetPasswordRepository_Factory implements Factory<ResetPasswordRepository> {
  private final Provider<DataStoreManager> dataStoreProvider;

  private final Provider<AccountNetApi> apiProvider;

  public ResetPasswordRepository_Factory(Provider<DataStoreManager> dataStoreProvider,
      Provider<AccountNetApi> apiProvider) {
    this.dataStoreProvider = dataStoreProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public ResetPasswordRepository get() {
    // dataStore is read and used in construction first; api is read afterward, so the constructor
    // runs with api unset.
    ResetPasswordRepository instance = newInstance(dataStoreProvider.get());
    ResetPasswordRepository_MembersInjector.injectApi(instance, apiProvider.get());
    return instance;
  }

  public static ResetPasswordRepository_Factory create(
      Provider<DataStoreManager> dataStoreProvider, Provider<AccountNetApi> apiProvider) {
    return new ResetPasswordRepository_Factory(dataStoreProvider, apiProvider);
  }

  /**
   * Leaves api unset; callers of this method must set it themselves.
   */
  public static ResetPasswordRepository newInstance(DataStoreManager dataStore) {
    return new ResetPasswordRepository(dataStore);
  }
}
