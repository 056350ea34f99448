/*
 * Sets the api field of an existing VersionRepository: injectMembers reads apiProvider once per
 * call and hands the value to the static injectApi, which the factory also calls directly.
 */
package com.prirolin.peats.peats.data.repository;

import com.prirolin.peats.peats.data.remote.service.DefaultNetApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VersionRepository_MembersInjector implements MembersInjector<VersionRepository> {
  private final Provider<DefaultNetApi> apiProvider;

  public VersionRepository_MembersInjector(Provider<DefaultNetApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<VersionRepository> create(Provider<DefaultNetApi> apiProvider) {
    return new VersionRepository_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(VersionRepository instance) {
    injectApi(instance, apiProvider.get());
  }

  /**
   * Overwrites any earlier value, with no check.
   */
  public static void injectApi(VersionRepository instance, DefaultNetApi api) {
    instance.api = api;
  }
}
