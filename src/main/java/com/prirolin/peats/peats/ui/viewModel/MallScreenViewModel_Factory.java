/*
 * Creates a new MallScreenViewModel on each get call from one ActionRepository provider. create
 * mirrors the constructor, and newInstance builds the view model from a repository that is already
 * resolved.
 */
package com.prirolin.peats.peats.ui.viewModel;

import com.prirolin.peats.peats.data.repository.ActionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MallScreenViewModel_Factory implements Factory<MallScreenViewModel> {
  private final Provider<ActionRepository> actionRepoProvider;

  public MallScreenViewModel_Factory(Provider<ActionRepository> actionRepoProvider) {
    this.actionRepoProvider = actionRepoProvider;
  }

  @Override
  public MallScreenViewModel get() {
    // The provider is queried on every call, so repository sharing depends on its scoping and not
    // on this factory.
    return newInstance(actionRepoProvider.get());
  }

  public static MallScreenViewModel_Factory create(Provider<ActionRepository> actionRepoProvider) {
    return new MallScreenViewModel_Factory(actionRepoProvider);
  }

  public static MallScreenViewModel newInstance(ActionRepository actionRepo) {
    return new MallScreenViewModel(actionRepo);
  }
}
