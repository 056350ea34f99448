/*
 * Writes a DefaultNetApi into an existing HistoryDeviceRepository's api field. The value comes
 * from the stored provider in injectMembers, or from the caller in injectApi, which
 * HistoryDeviceRepository_Factory uses after construction.
 */
package com.prirolin.peats.peats.data.repository;

import com.prirolin.peats.peats.data.remote.service.DefaultNetApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HistoryDeviceRepository_MembersInjector implements MembersInjector<HistoryDeviceRepository> {
  private final Provider<DefaultNetApi> apiProvider;

  public HistoryDeviceRepository_MembersInjector(Provider<DefaultNetApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<HistoryDeviceRepository> create(
      Provider<DefaultNetApi> apiProvider) {
    return new HistoryDeviceRepository_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(HistoryDeviceRepository instance) {
    injectApi(instance, apiProvider.get());
  }

  /**
   * Plain field write, so api must be visible within this package.
   */
  public static void injectApi(HistoryDeviceRepository instance, DefaultNetApi api) {
    instance.api = api;
  }
}
