/*
 * Builds ConnectionGuideViewModel instances for Dagger from three providers: an ActionRepository,
 * a CheckAppCompatibilityUseCase and an Android Context. create wraps the providers in a new
 * factory. get then pulls one value from each provider and hands them to newInstance, which calls
 * the constructor with the arguments in the same order.
 */
package com.prirolin.peats.peats.ui.viewModel;

import android.content.Context;

import com.prirolin.peats.peats.data.repository.ActionRepository;
import com.prirolin.peats.peats.doman.CheckAppCompatibilityUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConnectionGuideViewModel_Factory implements Factory<ConnectionGuideViewModel> {
  private final Provider<ActionRepository> actionRepoProvider;

  private final Provider<CheckAppCompatibilityUseCase> checkAppCompatibilityUseCaseProvider;

  private final Provider<Context> contextProvider;

  public ConnectionGuideViewModel_Factory(Provider<ActionRepository> actionRepoProvider,
      Provider<CheckAppCompatibilityUseCase> checkAppCompatibilityUseCaseProvider,
      Provider<Context> contextProvider) {
    this.actionRepoProvider = actionRepoProvider;
    this.checkAppCompatibilityUseCaseProvider = checkAppCompatibilityUseCaseProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectionGuideViewModel get() {
    // Each provider is read once per get, in constructor order, so a new view model receives
    // whatever instances those providers return at that moment.
    return newInstance(actionRepoProvider.get(), checkAppCompatibilityUseCaseProvider.get(), contextProvider.get());
  }

  public static ConnectionGuideViewModel_Factory create(
      Provider<ActionRepository> actionRepoProvider,
      Provider<CheckAppCompatibilityUseCase> checkAppCompatibilityUseCaseProvider,
      Provider<Context> contextProvider) {
    return new ConnectionGuideViewModel_Factory(actionRepoProvider, checkAppCompatibilityUseCaseProvider, contextProvider);
  }

  /**
   * Lets code that already holds the dependencies construct the view model directly, with no
   * providers involved.
   */
  public static ConnectionGuideViewModel newInstance(ActionRepository actionRepo,
      CheckAppCompatibilityUseCase checkAppCompatibilityUseCase, Context context) {
    return new ConnectionGuideViewModel(actionRepo, checkAppCompatibilityUseCase, context);
  }
}
