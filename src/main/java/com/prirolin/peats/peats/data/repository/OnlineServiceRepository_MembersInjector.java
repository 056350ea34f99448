/*
 * Fills the api field of an existing OnlineServiceRepository: injectMembers reads apiProvider once
 * per call and passes the value to the static injectApi, which the factory uses directly.
 */
package com.prirolin.peats.peats.data.repository;

import com.prirolin.peats.peats.data.remote.service.DefaultNetApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OnlineServiceRepository_MembersInjector implements MembersInjector<OnlineServiceRepository> {
  private final Provider<DefaultNetApi> apiProvider;

  public OnlineServiceRepository_MembersInjector(Provider<DefaultNetApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<OnlineServiceRepository> create(
      Provider<DefaultNetApi> apiProvider) {
    return new OnlineServiceRepository_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(OnlineServiceRepository instance) {
    injectApi(instance, apiProvider.get());
  }

  /**
   * Plain field write with no check, so a null api is stored as given.
   */
  public static void injectApi(OnlineServiceRepository instance, DefaultNetApi api) {
    instance.api = api;
  }
}
