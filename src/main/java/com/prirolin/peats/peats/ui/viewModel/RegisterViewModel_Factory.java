/*
 * Builds RegisterViewModel instances for Dagger from seven providers: three CoroutineDispatcher
 * providers and four repository providers. The constructor or create() stores the providers, and
 * each get() pulls one value from every provider and hands them to newInstance(), which calls the
 * RegisterViewModel constructor. newInstance() can also be called directly with ready-made
 * dependencies, bypassing the providers.
 */
package com.prirolin.peats.peats.ui.viewModel;

import com.prirolin.peats.peats.data.repository.ActionRepository;
import com.prirolin.peats.peats.data.repository.LoginRepository;
import com.prirolin.peats.peats.data.repository.PrivacyRepository;
import com.prirolin.peats.peats.data.repository.RegisterRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RegisterViewModel_Factory implements Factory<RegisterViewModel> {
  // The three dispatcher providers share one type, so only their position tells them apart; they
  // are kept in io, default, main order to match the constructor.
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  private final Provider<CoroutineDispatcher> mainDispatcherProvider;

  private final Provider<RegisterRepository> repoProvider;

  private final Provider<LoginRepository> repoLoginProvider;

  private final Provider<PrivacyRepository> privacyRepoProvider;

  private final Provider<ActionRepository> actionRepoProvider;

  public RegisterViewModel_Factory(Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider,
      Provider<CoroutineDispatcher> mainDispatcherProvider,
      Provider<RegisterRepository> repoProvider, Provider<LoginRepository> repoLoginProvider,
      Provider<PrivacyRepository> privacyRepoProvider,
      Provider<ActionRepository> actionRepoProvider) {
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
    this.mainDispatcherProvider = mainDispatcherProvider;
    this.repoProvider = repoProvider;
    this.repoLoginProvider = repoLoginProvider;
    this.privacyRepoProvider = privacyRepoProvider;
    this.actionRepoProvider = actionRepoProvider;
  }

  @Override
  public RegisterViewModel get() {
    // Calls get() on all seven providers every time, so each call yields a new RegisterViewModel;
    // whether the dependencies are shared depends on how those providers are bound. The argument
    // order must follow newInstance()'s signature, because a swap among the three dispatchers
    // still compiles.
    return newInstance(ioDispatcherProvider.get(), defaultDispatcherProvider.get(), mainDispatcherProvider.get(), repoProvider.get(), repoLoginProvider.get(), privacyRepoProvider.get(), actionRepoProvider.get());
  }

  // Static alternative to the constructor; it does no extra work and stores the providers as
  // given.
  public static RegisterViewModel_Factory create(
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider,
      Provider<CoroutineDispatcher> mainDispatcherProvider,
      Provider<RegisterRepository> repoProvider, Provider<LoginRepository> repoLoginProvider,
      Provider<PrivacyRepository> privacyRepoProvider,
      Provider<ActionRepository> actionRepoProvider) {
    return new RegisterViewModel_Factory(ioDispatcherProvider, defaultDispatcherProvider, mainDispatcherProvider, repoProvider, repoLoginProvider, privacyRepoProvider, actionRepoProvider);
  }

  public static RegisterViewModel newInstance(CoroutineDispatcher ioDispatcher,
      CoroutineDispatcher defaultDispatcher, CoroutineDispatcher mainDispatcher,
      RegisterRepository repo, LoginRepository repoLogin, PrivacyRepository privacyRepo,
      ActionRepository actionRepo) {
    return new RegisterViewModel(ioDispatcher, defaultDispatcher, mainDispatcher, repo, repoLogin, privacyRepo, actionRepo);
  }
}
