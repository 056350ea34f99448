/*
 * Builds ProductManualViewModel objects for Dagger from a FeedbackRepository provider and an
 * ActionRepository provider. Both are resolved only when get() runs and then passed through the
 * static newInstance() to the constructor.
 */
package com.prirolin.peats.peats.ui.viewModel;

import com.prirolin.peats.peats.data.repository.ActionRepository;
import com.prirolin.peats.peats.data.repository.FeedbackRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProductManualViewModel_Factory implements Factory<ProductManualViewModel> {
  /**
   * This repository slot has the type FeedbackRepository, so the view model gets whatever Dagger
   * binds for that type.
   */
  private final Provider<FeedbackRepository> repoProvider;

  private final Provider<ActionRepository> actionRepoProvider;

  public ProductManualViewModel_Factory(Provider<FeedbackRepository> repoProvider,
      Provider<ActionRepository> actionRepoProvider) {
    this.repoProvider = repoProvider;
    this.actionRepoProvider = actionRepoProvider;
  }

  @Override
  public ProductManualViewModel get() {
    // Each call builds a new view model and fetches both repositories from their providers again.
    return newInstance(repoProvider.get(), actionRepoProvider.get());
  }

  public static ProductManualViewModel_Factory create(Provider<FeedbackRepository> repoProvider,
      Provider<ActionRepository> actionRepoProvider) {
    return new ProductManualViewModel_Factory(repoProvider, actionRepoProvider);
  }

  public static ProductManualViewModel newInstance(FeedbackRepository repo,
      ActionRepository actionRepo) {
    return new ProductManualViewModel(repo, actionRepo);
  }
}
