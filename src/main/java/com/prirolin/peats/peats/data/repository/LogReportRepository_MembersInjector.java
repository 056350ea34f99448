/*
 * Fills the api and context fields of an existing LogReportRepository. The values come from its
 * stored providers in injectMembers, or one at a time through the static methods, which
 * LogReportRepository_Factory calls right after construction.
 */
package com.prirolin.peats.peats.data.repository;

import android.content.Context;

import com.prirolin.peats.peats.data.remote.service.DefaultNetApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LogReportRepository_MembersInjector implements MembersInjector<LogReportRepository> {
  private final Provider<DefaultNetApi> apiProvider;

  private final Provider<Context> contextProvider;

  public LogReportRepository_MembersInjector(Provider<DefaultNetApi> apiProvider,
      Provider<Context> contextProvider) {
    this.apiProvider = apiProvider;
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<LogReportRepository> create(Provider<DefaultNetApi> apiProvider,
      Provider<Context> contextProvider) {
    return new LogReportRepository_MembersInjector(apiProvider, contextProvider);
  }

  @Override
  public void injectMembers(LogReportRepository instance) {
    // Each provider is read once per call. api is set first and then context, replacing any
    // earlier values.
    injectApi(instance, apiProvider.get());
    injectContext(instance, contextProvider.get());
  }

  public static void injectApi(LogReportRepository instance, DefaultNetApi api) {
    instance.api = api;
  }

  /**
   * Stores the Context as given, without changing or checking it.
   */
  public static void injectContext(LogReportRepository instance, Context context) {
    instance.context = context;
  }
}
