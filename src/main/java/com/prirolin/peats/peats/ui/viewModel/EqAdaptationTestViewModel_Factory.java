/*
 * Creates EqAdaptationTestViewModel objects for Dagger from four dependencies: a
 * CoroutineDispatcher, an EqDao, an EqRepository and an ActionRepository. The constructor and
 * create only store the providers; get resolves all four and passes them through newInstance to
 * the view model constructor in that same order.
 */
package com.prirolin.peats.peats.ui.viewModel;

import com.prirolin.peats.peats.data.repository.ActionRepository;
import com.prirolin.peats.peats.data.repository.EqRepository;
import com.prirolin.peats.peats.data.room.EqDao;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class EqAdaptationTestViewModel_Factory implements Factory<EqAdaptationTestViewModel> {
  /**
   * Only one dispatcher is injected here, under the name defaultDispatcher; which dispatcher it
   * actually is comes from the binding that supplies this provider.
   */
  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  private final Provider<EqDao> eqDaoProvider;

  private final Provider<EqRepository> repoProvider;

  private final Provider<ActionRepository> actionRepoProvider;

  public EqAdaptationTestViewModel_Factory(
      Provider<CoroutineDispatcher> defaultDispatcherProvider, Provider<EqDao> eqDaoProvider,
      Provider<EqRepository> repoProvider, Provider<ActionRepository> actionRepoProvider) {
    this.defaultDispatcherProvider = defaultDispatcherProvider;
    this.eqDaoProvider = eqDaoProvider;
    this.repoProvider = repoProvider;
    this.actionRepoProvider = actionRepoProvider;
  }

  @Override
  public EqAdaptationTestViewModel get() {
    // Providers are resolved left to right in Java argument order, dispatcher first, and each call
    // yields a new view model.
    return newInstance(defaultDispatcherProvider.get(), eqDaoProvider.get(), repoProvider.get(), actionRepoProvider.get());
  }

  public static EqAdaptationTestViewModel_Factory create(
      Provider<CoroutineDispatcher> defaultDispatcherProvider, Provider<EqDao> eqDaoProvider,
      Provider<EqRepository> repoProvider, Provider<ActionRepository> actionRepoProvider) {
    return new EqAdaptationTestViewModel_Factory(defaultDispatcherProvider, eqDaoProvider, repoProvider, actionRepoProvider);
  }

  public static EqAdaptationTestViewModel newInstance(CoroutineDispatcher defaultDispatcher,
      EqDao eqDao, EqRepository repo, ActionRepository actionRepo) {
    // Arguments go to the constructor in the order dispatcher, DAO, repository, action repository.
    return new EqAdaptationTestViewModel(defaultDispatcher, eqDao, repo, actionRepo);
  }
}
