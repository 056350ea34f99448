/*
 * Sets the api field of an existing LocationRepository to a DefaultNetApi. The value comes either
 * from the stored provider via injectMembers or from an argument passed to the static injectApi.
 */
package com.prirolin.peats.peats.data.repository.findheadphones;

import com.prirolin.peats.peats.data.remote.service.DefaultNetApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocationRepository_MembersInjector implements MembersInjector<LocationRepository> {
  private final Provider<DefaultNetApi> apiProvider;

  public LocationRepository_MembersInjector(Provider<DefaultNetApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<LocationRepository> create(Provider<DefaultNetApi> apiProvider) {
    return new LocationRepository_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(LocationRepository instance) {
    injectApi(instance, apiProvider.get());
  }

  public static void injectApi(LocationRepository instance, DefaultNetApi api) {
    // Direct field write, so api must be reachable from this package; any value already there is
    // overwritten.
    instance.api = api;
  }
}
