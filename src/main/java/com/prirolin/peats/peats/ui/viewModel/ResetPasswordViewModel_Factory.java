/*
 * Supplies ResetPasswordViewModel to Dagger: get() reads the repository, action repository and
 * default dispatcher providers and passes the values to newInstance(), which calls the view
 * model's constructor. create() is a static equivalent of the constructor.
 */
package com.prirolin.peats.peats.ui.viewModel;

import com.prirolin.peats.peats.data.repository.ActionRepository;
import com.prirolin.peats.peats.data.repository.ResetPasswordRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ResetPasswordViewModel_Factory implements Factory<ResetPasswordViewModel> {
  private final Provider<ResetPasswordRepository> repoProvider;

  private final Provider<ActionRepository> actionRepoProvider;

  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  public ResetPasswordViewModel_Factory(Provider<ResetPasswordRepository> repoProvider,
      Provider<ActionRepository> actionRepoProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    this.repoProvider = repoProvider;
    this.actionRepoProvider = actionRepoProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
  }

  @Override
  public ResetPasswordViewModel get() {
    // Each call builds a new view model. All three parameter types differ, so an argument in the
    // wrong position fails to compile rather than passing a wrong value.
    return newInstance(repoProvider.get(), actionRepoProvider.get(), defaultDispatcherProvider.get());
  }

  public static ResetPasswordViewModel_Factory create(
      Provider<ResetPasswordRepository> repoProvider,
      Provider<ActionRepository> actionRepoProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    return new ResetPasswordViewModel_Factory(repoProvider, actionRepoProvider, defaultDispatcherProvider);
  }

  // Takes ready values, so callers that already hold the dependencies can skip the providers.
  public static ResetPasswordViewModel newInstance(ResetPasswordRepository repo,
      ActionRepository actionRepo, CoroutineDispatcher defaultDispatcher) {
    return new ResetPasswordViewModel(repo, actionRepo, defaultDispatcher);
  }
}
