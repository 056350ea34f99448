/*
 * Builds OtaUpgradeViewModel objects for Dagger from seven providers: three coroutine dispatchers,
 * the upgrade repository, the action repository, the data store and an Android Context. The
 * constructor and create() only store these providers. get() resolves all seven at call time and
 * passes them through the static newInstance(), whose parameter order the constructor call in
 * newInstance() follows.
 */
package com.prirolin.peats.peats.ui.viewModel;

import android.content.Context;

import com.prirolin.peats.base.utils.DataStoreManager;
import com.prirolin.peats.peats.data.repository.ActionRepository;
import com.prirolin.peats.peats.data.repository.OtaUpgradeRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class OtaUpgradeViewModel_Factory implements Factory<OtaUpgradeViewModel> {
  /**
   * The io, main and default dispatcher providers all have the type Provider of
   * CoroutineDispatcher, so only their positions keep them apart. Reordering any two of them would
   * still compile but give the view model the wrong dispatcher for that role.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<CoroutineDispatcher> mainDispatcherProvider;

  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  private final Provider<OtaUpgradeRepository> repoProvider;

  private final Provider<ActionRepository> actionRepoProvider;

  private final Provider<DataStoreManager> dataStoreProvider;

  /**
   * The Context comes from a provider like every other dependency, so which Context the view model
   * holds depends on what Dagger binds for that type.
   */
  private final Provider<Context> contextProvider;

  public OtaUpgradeViewModel_Factory(Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<CoroutineDispatcher> mainDispatcherProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider,
      Provider<OtaUpgradeRepository> repoProvider, Provider<ActionRepository> actionRepoProvider,
      Provider<DataStoreManager> dataStoreProvider, Provider<Context> contextProvider) {
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.mainDispatcherProvider = mainDispatcherProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
    this.repoProvider = repoProvider;
    this.actionRepoProvider = actionRepoProvider;
    this.dataStoreProvider = dataStoreProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public OtaUpgradeViewModel get() {
    // The arguments are resolved left to right in this order: io, main, default, repository,
    // action repository, data store, context. Here the data store comes after the repositories,
    // while the Me factory puts it before them, so each factory's order has to be checked against
    // its own constructor. Each call builds a new view model.
    return newInstance(ioDispatcherProvider.get(), mainDispatcherProvider.get(), defaultDispatcherProvider.get(), repoProvider.get(), actionRepoProvider.get(), dataStoreProvider.get(), contextProvider.get());
  }

  public static OtaUpgradeViewModel_Factory create(
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<CoroutineDispatcher> mainDispatcherProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider,
      Provider<OtaUpgradeRepository> repoProvider, Provider<ActionRepository> actionRepoProvider,
      Provider<DataStoreManager> dataStoreProvider, Provider<Context> contextProvider) {
    return new OtaUpgradeViewModel_Factory(ioDispatcherProvider, mainDispatcherProvider, defaultDispatcherProvider, repoProvider, actionRepoProvider, dataStoreProvider, contextProvider);
  }

  public static OtaUpgradeViewModel newInstance(CoroutineDispatcher ioDispatcher,
      CoroutineDispatcher mainDispatcher, CoroutineDispatcher defaultDispatcher,
      OtaUpgradeRepository repo, ActionRepository actionRepo, DataStoreManager dataStore,
      Context context) {
    return new OtaUpgradeViewModel(ioDispatcher, mainDispatcher, defaultDispatcher, repo, actionRepo, dataStore, context);
  }
}
