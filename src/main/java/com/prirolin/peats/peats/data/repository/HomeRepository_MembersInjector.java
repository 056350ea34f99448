/*
 * Sets the api field of an existing HomeRepository. It does this via injectMembers using the
 * stored provider, or via the static injectApi that HomeRepository_Factory calls right after
 * construction.
 */
package com.prirolin.peats.peats.data.repository;

import com.prirolin.peats.peats.data.remote.service.DefaultNetApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeRepository_MembersInjector implements MembersInjector<HomeRepository> {
  private final Provider<DefaultNetApi> apiProvider;

  public HomeRepository_MembersInjector(Provider<DefaultNetApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<HomeRepository> create(Provider<DefaultNetApi> apiProvider) {
    return new HomeRepository_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(HomeRepository instance) {
    injectApi(instance, apiProvider.get());
  }

  /**
   * Overwrites api with the given value without checking it.
   */
  public static void injectApi(HomeRepository instance, DefaultNetApi api) {
    instance.api = api;
  }
}
