/*
 * Builds HistoryDeviceViewModel objects for dependency injection. The constructor or create stores
 * seven Providers. Each get call pulls one value from every provider and passes them to
 * newInstance, which calls the view model constructor. Nothing is cached here, so each get yields
 * a new view model, and each Provider alone decides whether its value is shared.
 */
package com.prirolin.peats.peats.ui.viewModel;

import android.content.Context;

import com.prirolin.peats.peats.data.repository.ActionRepository;
import com.prirolin.peats.peats.data.repository.HistoryDeviceRepository;
import com.prirolin.peats.peats.data.repository.findheadphones.LocationRepository;
import com.prirolin.peats.peats.data.repository.findheadphones.MapRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class HistoryDeviceViewModel_Factory implements Factory<HistoryDeviceViewModel> {
  /**
   * The io and default dispatcher providers share the type CoroutineDispatcher, so only their
   * position tells them apart. Swapping them in a call still compiles but gives the view model the
   * wrong dispatcher.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  private final Provider<HistoryDeviceRepository> repoProvider;

  private final Provider<ActionRepository> actionRepoProvider;

  private final Provider<MapRepository> mapRepoProvider;

  private final Provider<LocationRepository> locationRepoProvider;

  private final Provider<Context> appContextProvider;

  public HistoryDeviceViewModel_Factory(
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider,
      Provider<HistoryDeviceRepository> repoProvider,
      Provider<ActionRepository> actionRepoProvider,
      Provider<MapRepository> mapRepoProvider,
      Provider<LocationRepository> locationRepoProvider,
      Provider<Context> appContextProvider) {
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
    this.repoProvider = repoProvider;
    this.actionRepoProvider = actionRepoProvider;
    this.mapRepoProvider = mapRepoProvider;
    this.locationRepoProvider = locationRepoProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public HistoryDeviceViewModel get() {
    // Java evaluates arguments left to right, so the providers are queried in field order. If one
    // throws, the later ones are not queried and no view model is built.
    return newInstance(ioDispatcherProvider.get(), defaultDispatcherProvider.get(), repoProvider.get(), actionRepoProvider.get(), mapRepoProvider.get(), locationRepoProvider.get(), appContextProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor, taking the providers in the same order. Each
   * call returns a separate factory.
   */
  public static HistoryDeviceViewModel_Factory create(
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider,
      Provider<HistoryDeviceRepository> repoProvider,
      Provider<ActionRepository> actionRepoProvider,
      Provider<MapRepository> mapRepoProvider,
      Provider<LocationRepository> locationRepoProvider,
      Provider<Context> appContextProvider) {
    return new HistoryDeviceViewModel_Factory(ioDispatcherProvider, defaultDispatcherProvider, repoProvider, actionRepoProvider, mapRepoProvider, locationRepoProvider, appContextProvider);
  }

  /**
   * Builds the view model from dependencies that are already resolved, skipping the providers. The
   * argument order matches the HistoryDeviceViewModel constructor.
   */
  public static HistoryDeviceViewModel newInstance(CoroutineDispatcher ioDispatcher,
      CoroutineDispatcher defaultDispatcher, HistoryDeviceRepository repo,
      ActionRepository actionRepo, MapRepository mapRepo, LocationRepository locationRepo,
      Context appContext) {
    return new HistoryDeviceViewModel(ioDispatcher, defaultDispatcher, repo, actionRepo, mapRepo, locationRepo, appContext);
  }
}
