/*
 * Builds CommonProblemViewModel instances for Dagger. The factory keeps a Provider of
 * ActionRepository, and each get asks that provider for a repository and passes it to newInstance,
 * which calls the constructor.
 */
package com.prirolin.peats.peats.ui.viewModel;

import com.prirolin.peats.peats.data.repository.ActionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommonProblemViewModel_Factory implements Factory<CommonProblemViewModel> {
  private final Provider<ActionRepository> actionRepoProvider;

  public CommonProblemViewModel_Factory(Provider<ActionRepository> actionRepoProvider) {
    this.actionRepoProvider = actionRepoProvider;
  }

  @Override
  public CommonProblemViewModel get() {
    // The provider is asked again on every call, so whether view models share one repository
    // depends on how that provider is scoped.
    return newInstance(actionRepoProvider.get());
  }

  public static CommonProblemViewModel_Factory create(
      Provider<ActionRepository> actionRepoProvider) {
    return new CommonProblemViewModel_Factory(actionRepoProvider);
  }

  public static CommonProblemViewModel newInstance(ActionRepository actionRepo) {
    return new CommonProblemViewModel(actionRepo);
  }
}
