/*
 * Builds RegisterRepository objects for Dagger: get constructs one through newInstance, then sets
 * its api field to an AccountNetApi from apiProvider via
 * RegisterRepository_MembersInjector.injectApi.
 */
package com.prirolin.peats.peats.data.repository;

import com.prirolin.peats.peats.data.remote.service.AccountNetApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RegisterRepository_Factory implements Factory<RegisterRepository> {
  private final Provider<AccountNetApi> apiProvider;

  public RegisterRepository_Factory(Provider<AccountNetApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public RegisterRepository get() {
    // The returned object has api unset until injectApi runs, so it must not be handed out before
    // that.
    RegisterRepository instance = newInstance();
    RegisterRepository_MembersInjector.injectApi(instance, apiProvider.get());
    return instance;
  }

  public static RegisterRepository_Factory create(Provider<AccountNetApi> apiProvider) {
    return new RegisterRepository_Factory(apiProvider);
  }

  public static RegisterRepository newInstance() {
    return new RegisterRepository();
  }
}
