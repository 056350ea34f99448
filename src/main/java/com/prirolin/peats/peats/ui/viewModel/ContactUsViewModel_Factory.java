/*
 * Builds ContactUsViewModel instances for Dagger from four providers: a PrivacyRepository, an
 * ActionRepository and two CoroutineDispatcher providers. create stores them in a new factory.
 * Each get draws one value from every provider and passes them to newInstance, which forwards them
 * to the constructor.
 */
package com.prirolin.peats.peats.ui.viewModel;

import com.prirolin.peats.peats.data.repository.ActionRepository;
import com.prirolin.peats.peats.data.repository.PrivacyRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class ContactUsViewModel_Factory implements Factory<ContactUsViewModel> {
  private final Provider<PrivacyRepository> repoProvider;

  private final Provider<ActionRepository> actionRepoProvider;

  /**
   * Both dispatcher providers have the same type, so only their position tells them apart.
   * Swapping the default and io arguments here or in create would still compile, yet would hand
   * each role the other's dispatcher.
   */
  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public ContactUsViewModel_Factory(Provider<PrivacyRepository> repoProvider,
      Provider<ActionRepository> actionRepoProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.repoProvider = repoProvider;
    this.actionRepoProvider = actionRepoProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public ContactUsViewModel get() {
    return newInstance(repoProvider.get(), actionRepoProvider.get(), defaultDispatcherProvider.get(), ioDispatcherProvider.get());
  }

  public static ContactUsViewModel_Factory create(Provider<PrivacyRepository> repoProvider,
      Provider<ActionRepository> actionRepoProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new ContactUsViewModel_Factory(repoProvider, actionRepoProvider, defaultDispatcherProvider, ioDispatcherProvider);
  }

  /**
   * The argument order matches the ContactUsViewModel constructor: repo, then actionRepo, then the
   * default dispatcher before the io dispatcher.
   */
  public static ContactUsViewModel newInstance(PrivacyRepository repo, ActionRepository actionRepo,
      CoroutineDispatcher defaultDispatcher, CoroutineDispatcher ioDispatcher) {
    return new ContactUsViewModel(repo, actionRepo, defaultDispatcher, ioDispatcher);
  }
}
