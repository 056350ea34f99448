/*
 * Builds MeRepository objects for Dagger: get constructs one through newInstance, then sets its
 * api field from apiProvider via MeRepository_MembersInjector.injectApi, and returns it.
 */
package com.prirolin.peats.peats.data.repository;

import com.prirolin.peats.peats.data.remote.service.DefaultNetApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MeRepository_Factory implements Factory<MeRepository> {
  private final Provider<DefaultNetApi> apiProvider;

  public MeRepository_Factory(Provider<DefaultNetApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public MeRepository get() {
    // The api field is set only after the constructor returns, so the constructor cannot see it.
    MeRepository instance = newInstance();
    MeRepository_MembersInjector.injectApi(instance, apiProvider.get());
    return instance;
  }

  public static MeRepository_Factory create(Provider<DefaultNetApi> apiProvider) {
    return new MeRepository_Factory(apiProvider);
  }

  public static MeRepository newInstance() {
    return new MeRepository();
  }
}
