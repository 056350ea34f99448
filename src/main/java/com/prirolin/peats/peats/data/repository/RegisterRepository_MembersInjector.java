/*
 * Sets the AccountNetApi field api on an existing RegisterRepository: injectMembers reads
 * apiProvider once per call and passes the value to the static injectApi, which the factory also
 * uses.
 */
package com.prirolin.peats.peats.data.repository;

import com.prirolin.peats.peats.data.remote.service.AccountNetApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegisterRepository_MembersInjector implements MembersInjector<RegisterRepository> {
  private final Provider<AccountNetApi> apiProvider;

  public RegisterRepository_MembersInjector(Provider<AccountNetApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<RegisterRepository> create(Provider<AccountNetApi> apiProvider) {
    return new RegisterRepository_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(RegisterRepository instance) {
    injectApi(instance, apiProvider.get());
  }

  /**
   * Plain field write; a second call replaces the first value.
   */
  public static void injectApi(RegisterRepository instance, AccountNetApi api) {
    instance.api = api;
  }
}
