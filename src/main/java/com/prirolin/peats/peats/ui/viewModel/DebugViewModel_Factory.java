/*
 * Creates DebugViewModel objects for Dagger. The constructor and create only store the two
 * providers; each get call resolves a DebugRepository and an ActionRepository from them and passes
 * both through newInstance to the view model constructor.
 */
package com.prirolin.peats.peats.ui.viewModel;

import com.prirolin.peats.peats.data.repository.ActionRepository;
import com.prirolin.peats.peats.data.repository.DebugRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DebugViewModel_Factory implements Factory<DebugViewModel> {
  private final Provider<DebugRepository> repoProvider;

  private final Provider<ActionRepository> actionRepoProvider;

  public DebugViewModel_Factory(Provider<DebugRepository> repoProvider,
      Provider<ActionRepository> actionRepoProvider) {
    this.repoProvider = repoProvider;
    this.actionRepoProvider = actionRepoProvider;
  }

  @Override
  public DebugViewModel get() {
    // Both providers are queried on every call, so each get builds a new view model; whether
    // repositories are shared depends on the providers' scoping.
    return newInstance(repoProvider.get(), actionRepoProvider.get());
  }

  public static DebugViewModel_Factory create(Provider<DebugRepository> repoProvider,
      Provider<ActionRepository> actionRepoProvider) {
    return new DebugViewModel_Factory(repoProvider, actionRepoProvider);
  }

  public static DebugViewModel newInstance(DebugRepository repo, ActionRepository actionRepo) {
    return new DebugViewModel(repo, actionRepo);
  }
}
