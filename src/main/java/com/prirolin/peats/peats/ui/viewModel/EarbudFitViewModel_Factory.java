/*
 * Creates EarbudFitViewModel objects for Dagger from an IEarbudFitRepository and an
 * ActionRepository. The constructor and create only store the providers; nothing is resolved until
 * get, which pulls one value from each provider and passes them to newInstance.
 */
package com.prirolin.peats.peats.ui.viewModel;

import com.prirolin.peats.peats.data.repository.ActionRepository;
import com.prirolin.peats.peats.data.repository.earbudfit.IEarbudFitRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EarbudFitViewModel_Factory implements Factory<EarbudFitViewModel> {
  private final Provider<IEarbudFitRepository> repoProvider;

  private final Provider<ActionRepository> actionRepoProvider;

  public EarbudFitViewModel_Factory(Provider<IEarbudFitRepository> repoProvider,
      Provider<ActionRepository> actionRepoProvider) {
    this.repoProvider = repoProvider;
    this.actionRepoProvider = actionRepoProvider;
  }

  @Override
  public EarbudFitViewModel get() {
    // Every call builds a new view model; whether the two repositories are shared between calls is
    // up to the providers' scoping.
    return newInstance(repoProvider.get(), actionRepoProvider.get());
  }

  public static EarbudFitViewModel_Factory create(Provider<IEarbudFitRepository> repoProvider,
      Provider<ActionRepository> actionRepoProvider) {
    return new EarbudFitViewModel_Factory(repoProvider, actionRepoProvider);
  }

  public static EarbudFitViewModel newInstance(IEarbudFitRepository repo,
      ActionRepository actionRepo) {
    // Needs no providers, so it can build the view model from repositories already in hand.
    return new EarbudFitViewModel(repo, actionRepo);
  }
}
