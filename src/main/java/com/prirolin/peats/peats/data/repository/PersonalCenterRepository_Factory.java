/*
 * Builds PersonalCenterRepository objects for Dagger: get constructs one with a DataStoreManager
 * through newInstance. It then sets two fields through PersonalCenterRepository_MembersInjector:
 * api from an AccountNetApi provider and defaultApi from a DefaultNetApi provider.
 */
package com.prirolin.peats.peats.data.repository;

import com.prirolin.peats.base.utils.DataStoreManager;
import com.prirolin.peats.peats.data.remote.service.AccountNetApi;
import com.prirolin.peats.peats.data.remote.service.DefaultNetApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PersonalCenterRepository_Factory implements Factory<PersonalCenterRepository> {
  private final Provider<DataStoreManager> dataStoreProvider;

  /**
   * This supplies the AccountNetApi for the api field; defaultApiProvider supplies the
   * DefaultNetApi.
   */
  private final Provider<AccountNetApi> apiProvider;

  private final Provider<DefaultNetApi> defaultApiProvider;

  public PersonalCenterRepository_Factory(Provider<DataStoreManager> dataStoreProvider,
      Provider<AccountNetApi> apiProvider, Provider<DefaultNetApi> defaultApiProvider) {
    this.dataStoreProvider = dataStoreProvider;
    this.apiProvider = apiProvider;
    this.defaultApiProvider = defaultApiProvider;
  }

  @Override
  public PersonalCenterRepository get() {
    PersonalCenterRepository instance = newInstance(dataStoreProvider.get());
    // api is set before defaultApi, and both are set only after the constructor returns, so
    // neither is visible to the constructor.
    PersonalCenterRepository_MembersInjector.injectApi(instance, apiProvider.get());
    PersonalCenterRepository_MembersInjector.injectDefaultApi(instance, defaultApiProvider.get());
    return instance;
  }

  public static PersonalCenterRepository_Factory create(
      Provider<DataStoreManager> dataStoreProvider, Provider<AccountNetApi> apiProvider,
      Provider<DefaultNetApi> defaultApiProvider) {
    return new PersonalCenterRepository_Factory(dataStoreProvider, apiProvider, defaultApiProvider);
  }

  /**
   * Leaves both network fields unset.
   */
  public static PersonalCenterRepository newInstance(DataStoreManager dataStore) {
    return new PersonalCenterRepository(dataStore);
  }
}
