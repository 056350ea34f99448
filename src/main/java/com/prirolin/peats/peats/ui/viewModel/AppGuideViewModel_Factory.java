/*
 * Lets Dagger build AppGuideViewModel from an AppGuideRepository provider and an ActionRepository
 * provider. get() resolves both and passes them through newInstance to the constructor.
 */
package com.prirolin.peats.peats.ui.viewModel;

import com.prirolin.peats.peats.data.repository.ActionRepository;
import com.prirolin.peats.peats.data.repository.AppGuideRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppGuideViewModel_Factory implements Factory<AppGuideViewModel> {
  private final Provider<AppGuideRepository> repoProvider;

  private final Provider<ActionRepository> actionRepoProvider;

  public AppGuideViewModel_Factory(Provider<AppGuideRepository> repoProvider,
      Provider<ActionRepository> actionRepoProvider) {
    this.repoProvider = repoProvider;
    this.actionRepoProvider = actionRepoProvider;
  }

  @Override
  public AppGuideViewModel get() {
    // The repository comes first and the action repository second, as in the constructor. Each
    // call returns a new view model.
    return newInstance(repoProvider.get(), actionRepoProvider.get());
  }

  public static AppGuideViewModel_Factory create(Provider<AppGuideRepository> repoProvider,
      Provider<ActionRepository> actionRepoProvider) {
    return new AppGuideViewModel_Factory(repoProvider, actionRepoProvider);
  }

  public static AppGuideViewModel newInstance(AppGuideRepository repo,
      ActionRepository actionRepo) {
    return new AppGuideViewModel(repo, actionRepo);
  }
}
