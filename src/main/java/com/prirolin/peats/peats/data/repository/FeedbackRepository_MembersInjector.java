/*
 * Assigns the DefaultNetApi into a FeedbackRepository's api field. It does this either through
 * injectMembers with the stored provider, or through the static injectApi that
 * FeedbackRepository_Factory calls after construction.
 */
package com.prirolin.peats.peats.data.repository;

import com.prirolin.peats.peats.data.remote.service.DefaultNetApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FeedbackRepository_MembersInjector implements MembersInjector<FeedbackRepository> {
  private final Provider<DefaultNetApi> apiProvider;

  public FeedbackRepository_MembersInjector(Provider<DefaultNetApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<FeedbackRepository> create(Provider<DefaultNetApi> apiProvider) {
    return new FeedbackRepository_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(FeedbackRepository instance) {
    injectApi(instance, apiProvider.get());
  }

  /**
   * Direct field write that replaces any earlier value.
   */
  public static void injectApi(FeedbackRepository instance, DefaultNetApi api) {
    instance.api = api;
  }
}
