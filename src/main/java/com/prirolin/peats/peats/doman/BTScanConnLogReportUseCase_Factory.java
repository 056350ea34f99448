/*
 * Supplies BTScanConnLogReportUseCase to Dagger. The constructor or create() stores a
 * LogReportRepository provider and a Context provider; get() takes one value from each and passes
 * them through newInstance to the use case's constructor.
 */
package com.prirolin.peats.peats.doman;

import android.content.Context;

import com.prirolin.peats.peats.data.repository.LogReportRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BTScanConnLogReportUseCase_Factory implements Factory<BTScanConnLogReportUseCase> {
  private final Provider<LogReportRepository> logRepositoryProvider;

  private final Provider<Context> contextProvider;

  public BTScanConnLogReportUseCase_Factory(Provider<LogReportRepository> logRepositoryProvider,
      Provider<Context> contextProvider) {
    this.logRepositoryProvider = logRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public BTScanConnLogReportUseCase get() {
    // Both providers are queried on every get() and a new use case is returned each time, so
    // whether the repository is shared depends only on how its own binding is scoped.
    return newInstance(logRepositoryProvider.get(), contextProvider.get());
  }

  public static BTScanConnLogReportUseCase_Factory create(
      Provider<LogReportRepository> logRepositoryProvider, Provider<Context> contextProvider) {
    return new BTScanConnLogReportUseCase_Factory(logRepositoryProvider, contextProvider);
  }

  public static BTScanConnLogReportUseCase newInstance(LogReportRepository logRepository,
      Context context) {
    return new BTScanConnLogReportUseCase(logRepository, context);
  }
}
