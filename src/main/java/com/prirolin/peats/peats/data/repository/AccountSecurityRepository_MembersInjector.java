/*
 * Sets the api field of an existing AccountSecurityRepository in one of two ways: from the stored
 * provider through injectMembers, or directly through the static injectApi, which the factory
 * calls after construction.
 */
package com.prirolin.peats.peats.data.repository;

import com.prirolin.peats.peats.data.remote.service.AccountNetApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountSecurityRepository_MembersInjector implements MembersInjector<AccountSecurityRepository> {
  private final Provider<AccountNetApi> apiProvider;

  public AccountSecurityRepository_MembersInjector(Provider<AccountNetApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<AccountSecurityRepository> create(
      Provider<AccountNetApi> apiProvider) {
    return new AccountSecurityRepository_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(AccountSecurityRepository instance) {
    injectApi(instance, apiProvider.get());
  }

  /**
   * Writes the field directly, so the field cannot be private to the class. Any earlier value is
   * overwritten.
   */
  public static void injectApi(AccountSecurityRepository instance, AccountNetApi api) {
    instance.api = api;
  }
}
