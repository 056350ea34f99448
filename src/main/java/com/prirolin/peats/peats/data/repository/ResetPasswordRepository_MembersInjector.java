/*
 * Sets the AccountNetApi field api on an existing ResetPasswordRepository: injectMembers reads
 * apiProvider once per call and passes the value to the static injectApi, which the factory also
 * calls.
 */
package com.prirolin.peats.peats.data.repository;

import com.prirolin.peats.peats.data.remote.service.AccountNetApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ResetPasswordRepository_MembersInjector implements MembersInjector<ResetPasswordRepository> {
  private final Provider<AccountNetApi> apiProvider;

  public ResetPasswordRepository_MembersInjector(Provider<AccountNetApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<ResetPasswordRepository> create(
      Provider<AccountNetApi> apiProvider) {
    return new ResetPasswordRepository_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(ResetPasswordRepository instance) {
    injectApi(instance, apiProvider.get());
  }

  /**
   * Writes the field without any check, overwriting any earlier value.
   */
  public static void injectApi(ResetPasswordRepository instance, AccountNetApi api) {
    instance.api = api;
  }
}
