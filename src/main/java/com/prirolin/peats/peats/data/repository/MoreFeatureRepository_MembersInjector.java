/*
 * Sets the api field on an already constructed MoreFeatureRepository: injectMembers reads
 * apiProvider once per call and delegates to the static injectApi, which the factory also calls.
 */
package com.prirolin.peats.peats.data.repository;

import com.prirolin.peats.peats.data.remote.service.DefaultNetApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MoreFeatureRepository_MembersInjector implements MembersInjector<MoreFeatureRepository> {
  private final Provider<DefaultNetApi> apiProvider;

  public MoreFeatureRepository_MembersInjector(Provider<DefaultNetApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<MoreFeatureRepository> create(
      Provider<DefaultNetApi> apiProvider) {
    return new MoreFeatureRepository_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(MoreFeatureRepository instance) {
    injectApi(instance, apiProvider.get());
  }

  /**
   * Overwrites any earlier value with whatever is passed, without checking it.
   */
  public static void injectApi(MoreFeatureRepository instance, DefaultNetApi api) {
    instance.api = api;
  }
}
