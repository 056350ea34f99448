/*
 * Builds MoreFeatureViewModel objects for Dagger from a single repository provider. The repository
 * is resolved only inside get() and is handed to the constructor through the static newInstance().
 */
package com.prirolin.peats.peats.ui.viewModel;

import com.prirolin.peats.peats.data.repository.MoreFeatureRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MoreFeatureViewModel_Factory implements Factory<MoreFeatureViewModel> {
  private final Provider<MoreFeatureRepository> repoProvider;

  public MoreFeatureViewModel_Factory(Provider<MoreFeatureRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public MoreFeatureViewModel get() {
    // Each call makes a new view model, and the repository is fetched again from its provider, so
    // any sharing comes from that provider's scope.
    return newInstance(repoProvider.get());
  }

  public static MoreFeatureViewModel_Factory create(
      Provider<MoreFeatureRepository> repoProvider) {
    return new MoreFeatureViewModel_Factory(repoProvider);
  }

  public static MoreFeatureViewModel newInstance(MoreFeatureRepository repo) {
    return new MoreFeatureViewModel(repo);
  }
}
