/*
 * Builds a LoginViewModel on each get call from four Providers: an io dispatcher, the login and
 * privacy repositories, and the action repository. create mirrors the constructor, and newInstance
 * mirrors the view model constructor, all with parameters in one fixed order.
 */
package com.prirolin.peats.peats.ui.viewModel;

import com.prirolin.peats.peats.data.repository.ActionRepository;
import com.prirolin.peats.peats.data.repository.LoginRepository;
import com.prirolin.peats.peats.data.repository.PrivacyRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<LoginRepository> repoProvider;

  private final Provider<PrivacyRepository> repoPrivacyProvider;

  private final Provider<ActionRepository> actionRepoProvider;

  /**
   * Only stores the providers; no dependency is resolved until get runs.
   */
  public LoginViewModel_Factory(Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<LoginRepository> repoProvider, Provider<PrivacyRepository> repoPrivacyProvider,
      Provider<ActionRepository> actionRepoProvider) {
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.repoProvider = repoProvider;
    this.repoPrivacyProvider = repoPrivacyProvider;
    this.actionRepoProvider = actionRepoProvider;
  }

  @Override
  public LoginViewModel get() {
    // Providers are queried left to right in field order. Nothing is cached, so two get calls
    // produce two view models and query each provider twice.
    return newInstance(ioDispatcherProvider.get(), repoProvider.get(), repoPrivacyProvider.get(), actionRepoProvider.get());
  }

  public static LoginViewModel_Factory create(Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<LoginRepository> repoProvider, Provider<PrivacyRepository> repoPrivacyProvider,
      Provider<ActionRepository> actionRepoProvider) {
    return new LoginViewModel_Factory(ioDispatcherProvider, repoProvider, repoPrivacyProvider, actionRepoProvider);
  }

  /**
   * Takes resolved values instead of providers, for callers that already hold the dependencies.
   * The order matches the LoginViewModel constructor.
   */
  public static LoginViewModel newInstance(CoroutineDispatcher ioDispatcher, LoginRepository repo,
      PrivacyRepository repoPrivacy, ActionRepository actionRepo) {
    return new LoginViewModel(ioDispatcher, repo, repoPrivacy, actionRepo);
  }
}
