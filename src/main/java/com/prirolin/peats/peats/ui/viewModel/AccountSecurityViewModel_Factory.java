/*
 * Builds AccountSecurityViewModel for Dagger from three providers: a CoroutineDispatcher, an
 * AccountSecurityRepository and an ActionRepository. The providers are stored at construction.
 * get() resolves each and passes the values through newInstance to the view model's constructor.
 */
package com.prirolin.peats.peats.ui.viewModel;

import com.prirolin.peats.peats.data.repository.AccountSecurityRepository;
import com.prirolin.peats.peats.data.repository.ActionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class AccountSecurityViewModel_Factory implements Factory<AccountSecurityViewModel> {
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<AccountSecurityRepository> repoProvider;

  private final Provider<ActionRepository> actionRepoProvider;

  public AccountSecurityViewModel_Factory(Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<AccountSecurityRepository> repoProvider,
      Provider<ActionRepository> actionRepoProvider) {
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.repoProvider = repoProvider;
    this.actionRepoProvider = actionRepoProvider;
  }

  @Override
  public AccountSecurityViewModel get() {
    // Providers are called in constructor order: dispatcher first, then the account security
    // repository, then the action repository. Each get() constructs a new view model.
    return newInstance(ioDispatcherProvider.get(), repoProvider.get(), actionRepoProvider.get());
  }

  public static AccountSecurityViewModel_Factory create(
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<AccountSecurityRepository> repoProvider,
      Provider<ActionRepository> actionRepoProvider) {
    return new AccountSecurityViewModel_Factory(ioDispatcherProvider, repoProvider, actionRepoProvider);
  }

  /**
   * Direct construction path for callers that already hold all three values.
   */
  public static AccountSecurityViewModel newInstance(CoroutineDispatcher ioDispatcher,
      AccountSecurityRepository repo, ActionRepository actionRepo) {
    return new AccountSecurityViewModel(ioDispatcher, repo, actionRepo);
  }
}
