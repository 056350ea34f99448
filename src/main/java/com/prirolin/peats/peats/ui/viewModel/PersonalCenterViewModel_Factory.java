/*
 * Builds PersonalCenterViewModel objects for Dagger from four providers: io dispatcher, default
 * dispatcher, personal center repository and action repository. The constructor and create() just
 * keep the providers. get() resolves them when it is called and passes the values through the
 * static newInstance(), which forwards them to the view model constructor in the same order.
 */
package com.prirolin.peats.peats.ui.viewModel;

import com.prirolin.peats.peats.data.repository.ActionRepository;
import com.prirolin.peats.peats.data.repository.PersonalCenterRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class PersonalCenterViewModel_Factory implements Factory<PersonalCenterViewModel> {
  /**
   * The io and default dispatcher providers share one type, so swapping them in the constructor or
   * in create() still compiles and gives the view model the wrong dispatcher for each role.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  private final Provider<PersonalCenterRepository> repoProvider;

  private final Provider<ActionRepository> actionRepoProvider;

  public PersonalCenterViewModel_Factory(Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider,
      Provider<PersonalCenterRepository> repoProvider,
      Provider<ActionRepository> actionRepoProvider) {
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
    this.repoProvider = repoProvider;
    this.actionRepoProvider = actionRepoProvider;
  }

  @Override
  public PersonalCenterViewModel get() {
    // Each call produces a new view model and asks every provider again, so whether the
    // repositories are reused depends on the providers' scopes.
    return newInstance(ioDispatcherProvider.get(), defaultDispatcherProvider.get(), repoProvider.get(), actionRepoProvider.get());
  }

  public static PersonalCenterViewModel_Factory create(
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider,
      Provider<PersonalCenterRepository> repoProvider,
      Provider<ActionRepository> actionRepoProvider) {
    return new PersonalCenterViewModel_Factory(ioDispatcherProvider, defaultDispatcherProvider, repoProvider, actionRepoProvider);
  }

  public static PersonalCenterViewModel newInstance(CoroutineDispatcher ioDispatcher,
      CoroutineDispatcher defaultDispatcher, PersonalCenterRepository repo,
      ActionRepository actionRepo) {
    return new PersonalCenterViewModel(ioDispatcher, defaultDispatcher, repo, actionRepo);
  }
}
