/*
 * Lets Dagger build CheckAppCompatibilityUseCase from a HistoryDeviceRepository provider and a
 * Context provider. get() resolves both and forwards them through newInstance, which calls the use
 * case's constructor.
 */
package com.prirolin.peats.peats.doman;

import android.content.Context;

import com.prirolin.peats.peats.data.repository.HistoryDeviceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CheckAppCompatibilityUseCase_Factory implements Factory<CheckAppCompatibilityUseCase> {
  private final Provider<HistoryDeviceRepository> historyDeviceRepositoryProvider;

  private final Provider<Context> contextProvider;

  public CheckAppCompatibilityUseCase_Factory(
      Provider<HistoryDeviceRepository> historyDeviceRepositoryProvider,
      Provider<Context> contextProvider) {
    this.historyDeviceRepositoryProvider = historyDeviceRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public CheckAppCompatibilityUseCase get() {
    // Arguments are fetched in constructor order, repository first and then Context. This factory
    // caches nothing, so each get() returns a new use case.
    return newInstance(historyDeviceRepositoryProvider.get(), contextProvider.get());
  }

  public static CheckAppCompatibilityUseCase_Factory create(
      Provider<HistoryDeviceRepository> historyDeviceRepositoryProvider,
      Provider<Context> contextProvider) {
    return new CheckAppCompatibilityUseCase_Factory(historyDeviceRepositoryProvider, contextProvider);
  }

  /**
   * Static path that skips the providers, for callers that already hold both dependencies.
   */
  public static CheckAppCompatibilityUseCase newInstance(
      HistoryDeviceRepository historyDeviceRepository, Context context) {
    return new CheckAppCompatibilityUseCase(historyDeviceRepository, context);
  }
}
