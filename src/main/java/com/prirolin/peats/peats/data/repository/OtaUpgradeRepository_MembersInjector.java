/*
 * Sets the api field of an existing OtaUpgradeRepository: injectMembers takes one value from
 * apiProvider per call and hands it to the static injectApi, which the factory also calls after
 * construction.
 */
package com.prirolin.peats.peats.data.repository;

import com.prirolin.peats.peats.data.remote.service.DefaultNetApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OtaUpgradeRepository_MembersInjector implements MembersInjector<OtaUpgradeRepository> {
  private final Provider<DefaultNetApi> apiProvider;

  public OtaUpgradeRepository_MembersInjector(Provider<DefaultNetApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<OtaUpgradeRepository> create(
      Provider<DefaultNetApi> apiProvider) {
    return new OtaUpgradeRepository_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(OtaUpgradeRepository instance) {
    injectApi(instance, apiProvider.get());
  }

  /**
   * Overwrites whatever api held before, without checking the value.
   */
  public static void injectApi(OtaUpgradeRepository instance, DefaultNetApi api) {
    instance.api = api;
  }
}
