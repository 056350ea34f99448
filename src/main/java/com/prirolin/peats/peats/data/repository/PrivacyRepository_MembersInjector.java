/*
 * Sets the api field on an existing PrivacyRepository: injectMembers reads apiProvider once per
 * call and delegates to the static injectApi, which the factory calls directly.
 */
package com.prirolin.peats.peats.data.repository;

import com.prirolin.peats.peats.data.remote.service.DefaultNetApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PrivacyRepository_MembersInjector implements MembersInjector<PrivacyRepository> {
  private final Provider<DefaultNetApi> apiProvider;

  public PrivacyRepository_MembersInjector(Provider<DefaultNetApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<PrivacyRepository> create(Provider<DefaultNetApi> apiProvider) {
    return new PrivacyRepository_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(PrivacyRepository instance) {
    injectApi(instance, apiProvider.get());
  }

  /**
   * Replaces any earlier value, storing whatever is passed.
   */
  public static void injectApi(PrivacyRepository instance, DefaultNetApi api) {
    instance.api = api;
  }
}
