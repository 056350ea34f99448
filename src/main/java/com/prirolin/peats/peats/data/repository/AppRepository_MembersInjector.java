/*
 * Sets the api and context fields of an existing AppRepository. injectMembers reads both providers
 * and assigns each field. The static injectApi and injectContext take a value the caller already
 * holds, which is how AppRepository_Factory uses them.
 */
package com.prirolin.peats.peats.data.repository;

import android.content.Context;

import com.prirolin.peats.peats.data.remote.service.DefaultNetApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AppRepository_MembersInjector implements MembersInjector<AppRepository> {
  private final Provider<DefaultNetApi> apiProvider;

  private final Provider<Context> contextProvider;

  public AppRepository_MembersInjector(Provider<DefaultNetApi> apiProvider,
      Provider<Context> contextProvider) {
    this.apiProvider = apiProvider;
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<AppRepository> create(Provider<DefaultNetApi> apiProvider,
      Provider<Context> contextProvider) {
    return new AppRepository_MembersInjector(apiProvider, contextProvider);
  }

  @Override
  public void injectMembers(AppRepository instance) {
    injectApi(instance, apiProvider.get());
    injectContext(instance, contextProvider.get());
  }

  /**
   * Writes the field directly, so api must not be private to AppRepository for this to compile.
   */
  public static void injectApi(AppRepository instance, DefaultNetApi api) {
    instance.api = api;
  }

  public static void injectContext(AppRepository instance, Context context) {
    instance.context = context;
  }
}
