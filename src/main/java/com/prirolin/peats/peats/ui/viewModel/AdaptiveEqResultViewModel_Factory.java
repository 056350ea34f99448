/*
 * Constructs AdaptiveEqResultViewModel for Dagger from five providers: EqRepository, EqDao,
 * ActionRepository, DeviceInfoFactory and a CoroutineDispatcher. create() and the constructor only
 * store the providers. get() pulls one value from each and passes them, in the view model
 * constructor's order, through newInstance.
 */
package com.prirolin.peats.peats.ui.viewModel;

import com.prirolin.peats.peats.data.repository.ActionRepository;
import com.prirolin.peats.peats.data.repository.EqRepository;
import com.prirolin.peats.peats.data.room.EqDao;
import com.prirolin.peats.peats.di.factory.DeviceInfoFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class AdaptiveEqResultViewModel_Factory implements Factory<AdaptiveEqResultViewModel> {
  private final Provider<EqRepository> repoProvider;

  /**
   * Supplies the Room DAO, which is passed as the second constructor argument, after EqRepository.
   */
  private final Provider<EqDao> eqDaoProvider;

  private final Provider<ActionRepository> actionRepoProvider;

  private final Provider<DeviceInfoFactory> deviceInfoFactoryProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public AdaptiveEqResultViewModel_Factory(Provider<EqRepository> repoProvider,
      Provider<EqDao> eqDaoProvider, Provider<ActionRepository> actionRepoProvider,
      Provider<DeviceInfoFactory> deviceInfoFactoryProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.repoProvider = repoProvider;
    this.eqDaoProvider = eqDaoProvider;
    this.actionRepoProvider = actionRepoProvider;
    this.deviceInfoFactoryProvider = deviceInfoFactoryProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public AdaptiveEqResultViewModel get() {
    // Every call resolves all five providers and returns a new view model. This factory keeps no
    // instance, so any sharing must come from how the providers themselves are scoped.
    return newInstance(repoProvider.get(), eqDaoProvider.get(), actionRepoProvider.get(), deviceInfoFactoryProvider.get(), ioDispatcherProvider.get());
  }

  public static AdaptiveEqResultViewModel_Factory create(Provider<EqRepository> repoProvider,
      Provider<EqDao> eqDaoProvider, Provider<ActionRepository> actionRepoProvider,
      Provider<DeviceInfoFactory> deviceInfoFactoryProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new AdaptiveEqResultViewModel_Factory(repoProvider, eqDaoProvider, actionRepoProvider, deviceInfoFactoryProvider, ioDispatcherProvider);
  }

  /**
   * Matches the constructor signature exactly. Reordering or adding parameters there must be
   * repeated here and in get().
   */
  public static AdaptiveEqResultViewModel newInstance(EqRepository repo, EqDao eqDao,
      ActionRepository actionRepo, DeviceInfoFactory deviceInfoFactory,
      CoroutineDispatcher ioDispatcher) {
    return new AdaptiveEqResultViewModel(repo, eqDao, actionRepo, deviceInfoFactory, ioDispatcher);
  }
}
