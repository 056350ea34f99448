/*
 * Builds OnlineServiceRepository objects for Dagger: get calls the no-argument constructor through
 * newInstance, then sets api through OnlineServiceRepository_MembersInjector.injectApi with a
 * value from apiProvider, and returns the object.
 */
package com.prirolin.peats.peats.data.repository;

import com.prirolin.peats.peats.data.remote.service.DefaultNetApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OnlineServiceRepository_Factory implements Factory<OnlineServiceRepository> {
  private final Provider<DefaultNetApi> apiProvider;

  public OnlineServiceRepository_Factory(Provider<DefaultNetApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public OnlineServiceRepository get() {
    OnlineServiceRepository instance = newInstance();
    OnlineServiceRepository_MembersInjector.injectApi(instance, apiProvider.get());
    return instance;
  }

  public static OnlineServiceRepository_Factory create(
      Provider<DefaultNetApi> apiProvider) {
    return new OnlineServiceRepository_Factory(apiProvider);
  }

  /**
   * Returns an object whose api field is not yet set; get fills it in afterwards.
   */
  public static OnlineServiceRepository newInstance() {
    return new OnlineServiceRepository();
  }
}
