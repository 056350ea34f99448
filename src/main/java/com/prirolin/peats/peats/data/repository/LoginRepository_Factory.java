/*
 * Provides LoginRepository objects, which take no constructor arguments. Their only dependency,
 * the AccountNetApi, is written into the api field after construction.
 */
package com.prirolin.peats.peats.data.repository;

import com.prirolin.peats.peats.data.remote.service.AccountNetApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginRepository_Factory implements Factory<LoginRepository> {
  private final Provider<AccountNetApi> apiProvider;

  public LoginRepository_Factory(Provider<AccountNetApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public LoginRepository get() {
    // The repository exists without api until the next line, so its constructor cannot use it.
    LoginRepository instance = newInstance();
    LoginRepository_MembersInjector.injectApi(instance, apiProvider.get());
    return instance;
  }

  public static LoginRepository_Factory create(Provider<AccountNetApi> apiProvider) {
    return new LoginRepository_Factory(apiProvider);
  }

  public static LoginRepository newInstance() {
    return new LoginRepository();
  }
}
