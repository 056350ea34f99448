/*
 * Builds VersionRepository objects for Dagger: get calls the no-argument constructor through
 * newInstance, then sets api from apiProvider via VersionRepository_MembersInjector.injectApi and
 * returns the object.
 */
package com.prirolin.peats.peats.data.repository;

import com.prirolin.peats.peats.data.remote.service.DefaultNetApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VersionRepository_Factory implements Factory<VersionRepository> {
  private final Provider<DefaultNetApi> apiProvider;

  public VersionRepository_Factory(Provider<DefaultNetApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public VersionRepository get() {
    VersionRepository instance = newInstance();
    VersionRepository_MembersInjector.injectApi(instance, apiProvider.get());
    return instance;
  }

  public static VersionRepository_Factory create(Provider<DefaultNetApi> apiProvider) {
    return new VersionRepository_Factory(apiProvider);
  }

  /**
   * The object returned here has api unset until injectApi runs.
   */
  public static VersionRepository newInstance() {
    return new VersionRepository();
  }
}
