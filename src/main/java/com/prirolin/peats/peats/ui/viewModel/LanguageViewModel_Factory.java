/*
 * Creates a new LanguageViewModel on every get call from a single ActionRepository provider.
 * create and the constructor are interchangeable, and newInstance builds one from a repository
 * that is already resolved.
 */
package com.prirolin.peats.peats.ui.viewModel;

import com.prirolin.peats.peats.data.repository.ActionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LanguageViewModel_Factory implements Factory<LanguageViewModel> {
  private final Provider<ActionRepository> actionRepoProvider;

  public LanguageViewModel_Factory(Provider<ActionRepository> actionRepoProvider) {
    this.actionRepoProvider = actionRepoProvider;
  }

  @Override
  public LanguageViewModel get() {
    // The repository is fetched on each call, so whether view models share it depends on the
    // provider's scoping.
    return newInstance(actionRepoProvider.get());
  }

  public static LanguageViewModel_Factory create(Provider<ActionRepository> actionRepoProvider) {
    return new LanguageViewModel_Factory(actionRepoProvider);
  }

  public static LanguageViewModel newInstance(ActionRepository actionRepo) {
    return new LanguageViewModel(actionRepo);
  }
}
