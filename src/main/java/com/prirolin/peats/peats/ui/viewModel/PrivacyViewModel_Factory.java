/*
 * Builds PrivacyViewModel objects for Dagger from an io dispatcher, a default dispatcher, a
 * privacy repository and an action repository, each supplied through a Provider. Nothing is
 * resolved until get() runs. At that point the values go through the static newInstance() to the
 * view model constructor in the order they are declared.
 */
package com.prirolin.peats.peats.ui.viewModel;

import com.prirolin.peats.peats.data.repository.ActionRepository;
import com.prirolin.peats.peats.data.repository.PrivacyRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class PrivacyViewModel_Factory implements Factory<PrivacyViewModel> {
  /**
   * The two dispatcher providers have the same type, so only their position in the argument list
   * tells io apart from default.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  private final Provider<PrivacyRepository> repoProvider;

  private final Provider<ActionRepository> actionRepoProvider;

  public PrivacyViewModel_Factory(Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider,
      Provider<PrivacyRepository> repoProvider, Provider<ActionRepository> actionRepoProvider) {
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
    this.repoProvider = repoProvider;
    this.actionRepoProvider = actionRepoProvider;
  }

  @Override
  public PrivacyViewModel get() {
    // Each call creates a new view model and asks each provider again; any sharing of repositories
    // comes from how those providers are scoped.
    return newInstance(ioDispatcherProvider.get(), defaultDispatcherProvider.get(), repoProvider.get(), actionRepoProvider.get());
  }

  public static PrivacyViewModel_Factory create(
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider,
      Provider<PrivacyRepository> repoProvider, Provider<ActionRepository> actionRepoProvider) {
    return new PrivacyViewModel_Factory(ioDispatcherProvider, defaultDispatcherProvider, repoProvider, actionRepoProvider);
  }

  public static PrivacyViewModel newInstance(CoroutineDispatcher ioDispatcher,
      CoroutineDispatcher defaultDispatcher, PrivacyRepository repo, ActionRepository actionRepo) {
    return new PrivacyViewModel(ioDispatcher, defaultDispatcher, repo, actionRepo);
  }
}
