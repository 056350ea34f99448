/*
 * Builds CustomKeyViewModel instances for Dagger from five providers: a DeviceInfoFactory, an
 * ActionRepository, an io and a default CoroutineDispatcher, and a DataStoreManager. create wraps
 * them in a new factory. Each get reads every provider once and hands the results to newInstance,
 * which forwards them to the constructor unchanged.
 */
package com.prirolin.peats.peats.ui.viewModel;

import com.prirolin.peats.base.utils.DataStoreManager;
import com.prirolin.peats.peats.data.repository.ActionRepository;
import com.prirolin.peats.peats.di.factory.DeviceInfoFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class CustomKeyViewModel_Factory implements Factory<CustomKeyViewModel> {
  private final Provider<DeviceInfoFactory> deviceInfoFactoryProvider;

  private final Provider<ActionRepository> actionRepoProvider;

  /**
   * Here the io dispatcher comes before the default one, the reverse of
   * ContactUsViewModel_Factory. Because both share a type, only their position keeps them apart.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  private final Provider<DataStoreManager> dataStoreProvider;

  public CustomKeyViewModel_Factory(Provider<DeviceInfoFactory> deviceInfoFactoryProvider,
      Provider<ActionRepository> actionRepoProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider,
      Provider<DataStoreManager> dataStoreProvider) {
    this.deviceInfoFactoryProvider = deviceInfoFactoryProvider;
    this.actionRepoProvider = actionRepoProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public CustomKeyViewModel get() {
    // Providers are read in constructor order and nothing is cached, so each call may receive
    // fresh dependencies, depending on how each provider is scoped.
    return newInstance(deviceInfoFactoryProvider.get(), actionRepoProvider.get(), ioDispatcherProvider.get(), defaultDispatcherProvider.get(), dataStoreProvider.get());
  }

  public static CustomKeyViewModel_Factory create(
      Provider<DeviceInfoFactory> deviceInfoFactoryProvider,
      Provider<ActionRepository> actionRepoProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider,
      Provider<DataStoreManager> dataStoreProvider) {
    return new CustomKeyViewModel_Factory(deviceInfoFactoryProvider, actionRepoProvider, ioDispatcherProvider, defaultDispatcherProvider, dataStoreProvider);
  }

  /**
   * Static entry point for building the view model from ready dependencies, without going through
   * providers.
   */
  public static CustomKeyViewModel newInstance(DeviceInfoFactory deviceInfoFactory,
      ActionRepository actionRepo, CoroutineDispatcher ioDispatcher,
      CoroutineDispatcher defaultDispatcher, DataStoreManager dataStore) {
    return new CustomKeyViewModel(deviceInfoFactory, actionRepo, ioDispatcher, defaultDispatcher, dataStore);
  }
}
