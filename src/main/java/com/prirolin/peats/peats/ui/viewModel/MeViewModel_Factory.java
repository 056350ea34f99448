/*
 * Builds MeViewModel objects for Dagger by taking each of five dependencies from its own Provider
 * only when get() is called. The constructor and create() just store the providers, so nothing is
 * resolved ahead of time. newInstance() takes values that are already resolved and passes them to
 * the MeViewModel constructor in a fixed order: io dispatcher, default dispatcher, data store,
 * repository, action repository.
 */
package com.prirolin.peats.peats.ui.viewModel;

import com.prirolin.peats.base.utils.DataStoreManager;
import com.prirolin.peats.peats.data.repository.ActionRepository;
import com.prirolin.peats.peats.data.repository.MeRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class MeViewModel_Factory implements Factory<MeViewModel> {
  /**
   * Both dispatcher providers have the same type, so only their position in the constructor tells
   * them apart. Swapping the first two arguments still compiles and gives each dispatcher the
   * other's role.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  private final Provider<DataStoreManager> dataStoreProvider;

  private final Provider<MeRepository> repoProvider;

  private final Provider<ActionRepository> actionRepoProvider;

  public MeViewModel_Factory(Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider,
      Provider<DataStoreManager> dataStoreProvider, Provider<MeRepository> repoProvider,
      Provider<ActionRepository> actionRepoProvider) {
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
    this.dataStoreProvider = dataStoreProvider;
    this.repoProvider = repoProvider;
    this.actionRepoProvider = actionRepoProvider;
  }

  @Override
  public MeViewModel get() {
    // Every call asks each provider again, so a new view model results each time. Whether the data
    // store and repositories are shared between view models depends on how those providers are
    // scoped, not on this factory.
    return newInstance(ioDispatcherProvider.get(), defaultDispatcherProvider.get(), dataStoreProvider.get(), repoProvider.get(), actionRepoProvider.get());
  }

  public static MeViewModel_Factory create(Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider,
      Provider<DataStoreManager> dataStoreProvider, Provider<MeRepository> repoProvider,
      Provider<ActionRepository> actionRepoProvider) {
    return new MeViewModel_Factory(ioDispatcherProvider, defaultDispatcherProvider, dataStoreProvider, repoProvider, actionRepoProvider);
  }

  public static MeViewModel newInstance(CoroutineDispatcher ioDispatcher,
      CoroutineDispatcher defaultDispatcher, DataStoreManager dataStore, MeRepository repo,
      ActionRepository actionRepo) {
    return new MeViewModel(ioDispatcher, defaultDispatcher, dataStore, repo, actionRepo);
  }
}
