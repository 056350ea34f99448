/*
 * Sets the AccountNetApi into a LoginRepository's api field. The value comes from the stored
 * provider in injectMembers, or from the argument in injectApi, which LoginRepository_Factory
 * calls after construction.
 */
package com.prirolin.peats.peats.data.repository;

import com.prirolin.peats.peats.data.remote.service.AccountNetApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginRepository_MembersInjector implements MembersInjector<LoginRepository> {
  private final Provider<AccountNetApi> apiProvider;

  public LoginRepository_MembersInjector(Provider<AccountNetApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<LoginRepository> create(Provider<AccountNetApi> apiProvider) {
    return new LoginRepository_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(LoginRepository instance) {
    injectApi(instance, apiProvider.get());
  }

  /**
   * Plain assignment that replaces any earlier api.
   */
  public static void injectApi(LoginRepository instance, AccountNetApi api) {
    instance.api = api;
  }
}
