/*
 * Builds PrivacyRepository objects for Dagger: get calls the no-argument constructor through
 * newInstance, then sets api from apiProvider via PrivacyRepository_MembersInjector.injectApi and
 * returns the object.
 */
package com.prirolin.peats.peats.data.repository;

import com.prirolin.peats.peats.data.remote.service.DefaultNetApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PrivacyRepository_Factory implements Factory<PrivacyRepository> {
  private final Provider<DefaultNetApi> apiProvider;

  public PrivacyRepository_Factory(Provider<DefaultNetApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public PrivacyRepository get() {
    // The constructor runs before api is set, so it cannot use that field.
    PrivacyRepository instance = newInstance();
    PrivacyRepository_MembersInjector.injectApi(instance, apiProvider.get());
    return instance;
  }

  public static PrivacyRepository_Factory create(Provider<DefaultNetApi> apiProvider) {
    return new PrivacyRepository_Factory(apiProvider);
  }

  public static PrivacyRepository newInstance() {
    return new PrivacyRepository();
  }
}
