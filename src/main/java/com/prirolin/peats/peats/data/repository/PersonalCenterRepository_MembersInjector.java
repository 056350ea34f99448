/*
 * Sets the two network fields of an existing PersonalCenterRepository. injectMembers reads
 * apiProvider and defaultApiProvider once each per call. It passes the values to the static
 * injectApi and injectDefaultApi, which the factory also calls directly.
 */
package com.prirolin.peats.peats.data.repository;

import com.prirolin.peats.peats.data.remote.service.AccountNetApi;
import com.prirolin.peats.peats.data.remote.service.DefaultNetApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PersonalCenterRepository_MembersInjector implements MembersInjector<PersonalCenterRepository> {
  private final Provider<AccountNetApi> apiProvider;

  private final Provider<DefaultNetApi> defaultApiProvider;

  public PersonalCenterRepository_MembersInjector(Provider<AccountNetApi> apiProvider,
      Provider<DefaultNetApi> defaultApiProvider) {
    this.apiProvider = apiProvider;
    this.defaultApiProvider = defaultApiProvider;
  }

  public static MembersInjector<PersonalCenterRepository> create(
      Provider<AccountNetApi> apiProvider, Provider<DefaultNetApi> defaultApiProvider) {
    return new PersonalCenterRepository_MembersInjector(apiProvider, defaultApiProvider);
  }

  @Override
  public void injectMembers(PersonalCenterRepository instance) {
    // The order matches the factory, api then defaultApi, and each provider is read just before
    // its own field is set.
    injectApi(instance, apiProvider.get());
    injectDefaultApi(instance, defaultApiProvider.get());
  }

  public static void injectApi(PersonalCenterRepository instance, AccountNetApi api) {
    instance.api = api;
  }

  /**
   * Writes only defaultApi; api is set separately by injectApi.
   */
  public static void injectDefaultApi(PersonalCenterRepository instance, DefaultNetApi defaultApi) {
    instance.defaultApi = defaultApi;
  }
}
