/*
 * Supplies AccountSecurityRepository objects in two stages. The constructor receives the
 * DataStoreManager and HistoryDeviceDao, and then the api field is set through the members
 * injector. The three providers are kept from construction and asked for values again on every get
 * call.
 */
package com.prirolin.peats.peats.data.repository;

import com.prirolin.peats.base.utils.DataStoreManager;
import com.prirolin.peats.peats.data.remote.service.AccountNetApi;
import com.prirolin.peats.peats.data.room.HistoryDeviceDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountSecurityRepository_Factory implements Factory<AccountSecurityRepository> {
  private final Provider<DataStoreManager> dataStoreProvider;

  private final Provider<HistoryDeviceDao> historyDeviceDaoProvider;

  private final Provider<AccountNetApi> apiProvider;

  public AccountSecurityRepository_Factory(Provider<DataStoreManager> dataStoreProvider,
      Provider<HistoryDeviceDao> historyDeviceDaoProvider, Provider<AccountNetApi> apiProvider) {
    this.dataStoreProvider = dataStoreProvider;
    this.historyDeviceDaoProvider = historyDeviceDaoProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public AccountSecurityRepository get() {
    // Constructor arguments are resolved first, and api is assigned only after the object exists.
    // The constructor therefore cannot read api, because it is still unset at that point.
    AccountSecurityRepository instance = newInstance(dataStoreProvider.get(), historyDeviceDaoProvider.get());
    AccountSecurityRepository_MembersInjector.injectApi(instance, apiProvider.get());
    return instance;
  }

  public static AccountSecurityRepository_Factory create(
      Provider<DataStoreManager> dataStoreProvider,
      Provider<HistoryDeviceDao> historyDeviceDaoProvider, Provider<AccountNetApi> apiProvider) {
    return new AccountSecurityRepository_Factory(dataStoreProvider, historyDeviceDaoProvider, apiProvider);
  }

  /**
   * newInstance builds the object without api. A caller that uses it directly must set api itself,
   * as get does through injectApi.
   */
  public static AccountSecurityRepository newInstance(DataStoreManager dataStore,
      HistoryDeviceDao historyDeviceDao) {
    return new AccountSecurityRepository(dataStore, historyDeviceDao);
  }
}
