/*
 * Creates FeedbackViewModel objects for Dagger from a FeedbackRepository, an I/O and a default
 * CoroutineDispatcher, and an ActionRepository. The constructor and create only store the four
 * providers; get resolves them and passes the values in that order through newInstance to the
 * FeedbackViewModel constructor.
 */
package com.prirolin.peats.peats.ui.viewModel;

import com.prirolin.peats.peats.data.repository.ActionRepository;
import com.prirolin.peats.peats.data.repository.FeedbackRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class FeedbackViewModel_Factory implements Factory<FeedbackViewModel> {
  private final Provider<FeedbackRepository> repoProvider;

  /**
   * Shares its type with defaultDispatcherProvider; the two are told apart only by position in the
   * constructor and create parameter lists.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  private final Provider<ActionRepository> actionRepoProvider;

  public FeedbackViewModel_Factory(Provider<FeedbackRepository> repoProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider,
      Provider<ActionRepository> actionRepoProvider) {
    this.repoProvider = repoProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
    this.actionRepoProvider = actionRepoProvider;
  }

  @Override
  public FeedbackViewModel get() {
    // The I/O dispatcher is the second argument and the default one the third; a swap would still
    // compile because both are CoroutineDispatcher.
    return newInstance(repoProvider.get(), ioDispatcherProvider.get(), defaultDispatcherProvider.get(), actionRepoProvider.get());
  }

  public static FeedbackViewModel_Factory create(Provider<FeedbackRepository> repoProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider,
      Provider<ActionRepository> actionRepoProvider) {
    return new FeedbackViewModel_Factory(repoProvider, ioDispatcherProvider, defaultDispatcherProvider, actionRepoProvider);
  }

  public static FeedbackViewModel newInstance(FeedbackRepository repo,
      CoroutineDispatcher ioDispatcher, CoroutineDispatcher defaultDispatcher,
      ActionRepository actionRepo) {
    return new FeedbackViewModel(repo, ioDispatcher, defaultDispatcher, actionRepo);
  }
}
