/*
 * Sets the api field of an existing MeRepository: injectMembers takes one value from apiProvider
 * per call and hands it to the static injectApi, which the factory also calls directly.
 */
package com.prirolin.peats.peats.data.repository;

import com.prirolin.peats.peats.data.remote.service.DefaultNetApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MeRepository_MembersInjector implements MembersInjector<MeRepository> {
  private final Provider<DefaultNetApi> apiProvider;

  public MeRepository_MembersInjector(Provider<DefaultNetApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<MeRepository> create(Provider<DefaultNetApi> apiProvider) {
    return new MeRepository_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(MeRepository instance) {
    injectApi(instance, apiProvider.get());
  }

  /**
   * Plain field write: a later call replaces any earlier value.
   */
  public static void injectApi(MeRepository instance, DefaultNetApi api) {
    instance.api = api;
  }
}
