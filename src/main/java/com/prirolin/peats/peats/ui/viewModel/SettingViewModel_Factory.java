/*
 * Builds SettingViewModel for Dagger: each get() reads the io dispatcher, default dispatcher and
 * action repository providers and passes them to newInstance(), which calls the constructor;
 * create() is a static way to build the factory.
 */
package com.prirolin.peats.peats.ui.viewModel;

import com.prirolin.peats.peats.data.repository.ActionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SettingViewModel_Factory implements Factory<SettingViewModel> {
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  private final Provider<ActionRepository> actionRepoProvider;

  public SettingViewModel_Factory(Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider,
      Provider<ActionRepository> actionRepoProvider) {
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
    this.actionRepoProvider = actionRepoProvider;
  }

  @Override
  public SettingViewModel get() {
    // The two dispatchers have the same type, so swapping their order here would still compile
    // while giving the view model the wrong dispatcher for each role.
    return newInstance(ioDispatcherProvider.get(), defaultDispatcherProvider.get(), actionRepoProvider.get());
  }

  public static SettingViewModel_Factory create(
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider,
      Provider<ActionRepository> actionRepoProvider) {
    return new SettingViewModel_Factory(ioDispatcherProvider, defaultDispatcherProvider, actionRepoProvider);
  }

  // Direct construction with ready values; no provider is consulted.
  public static SettingViewModel newInstance(CoroutineDispatcher ioDispatcher,
      CoroutineDispatcher defaultDispatcher, ActionRepository actionRepo) {
    return new SettingViewModel(ioDispatcher, defaultDispatcher, actionRepo);
  }
}
