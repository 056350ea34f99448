/*
 * Builds CustomizeEqViewModel instances for Dagger from six providers: an EqRepository, an
 * ActionRepository, an EqDao, a DeviceInfoFactory, and a default and an io CoroutineDispatcher.
 * create stores the providers in a new factory. Each get reads every provider once, in constructor
 * order, and passes the values to newInstance, which calls the constructor.
 */
package com.prirolin.peats.peats.ui.viewModel;

import com.prirolin.peats.peats.data.repository.ActionRepository;
import com.prirolin.peats.peats.data.repository.EqRepository;
import com.prirolin.peats.peats.data.room.EqDao;
import com.prirolin.peats.peats.di.factory.DeviceInfoFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class CustomizeEqViewModel_Factory implements Factory<CustomizeEqViewModel> {
  private final Provider<EqRepository> repoProvider;

  private final Provider<ActionRepository> actionRepoProvider;

  /**
   * The EqDao comes from the room package and is injected alongside EqRepository, so the view
   * model receives both the repository and the DAO itself.
   */
  private final Provider<EqDao> eqDaoProvider;

  private final Provider<DeviceInfoFactory> deviceInfoFactoryProvider;

  /**
   * Default comes before io here, as in ContactUsViewModel_Factory but unlike
   * CustomKeyViewModel_Factory. Both dispatchers share a type, so a swap in either argument list
   * would compile unnoticed.
   */
  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public CustomizeEqViewModel_Factory(Provider<EqRepository> repoProvider,
      Provider<ActionRepository> actionRepoProvider, Provider<EqDao> eqDaoProvider,
      Provider<DeviceInfoFactory> deviceInfoFactoryProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.repoProvider = repoProvider;
    this.actionRepoProvider = actionRepoProvider;
    this.eqDaoProvider = eqDaoProvider;
    this.deviceInfoFactoryProvider = deviceInfoFactoryProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public CustomizeEqViewModel get() {
    return newInstance(repoProvider.get(), actionRepoProvider.get(), eqDaoProvider.get(), deviceInfoFactoryProvider.get(), defaultDispatcherProvider.get(), ioDispatcherProvider.get());
  }

  public static CustomizeEqViewModel_Factory create(Provider<EqRepository> repoProvider,
      Provider<ActionRepository> actionRepoProvider, Provider<EqDao> eqDaoProvider,
      Provider<DeviceInfoFactory> deviceInfoFactoryProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new CustomizeEqViewModel_Factory(repoProvider, actionRepoProvider, eqDaoProvider, deviceInfoFactoryProvider, defaultDispatcherProvider, ioDispatcherProvider);
  }

  /**
   * The parameter order mirrors the constructor exactly. newInstance adds no checks, so each
   * argument passes straight through to the constructor.
   */
  public static CustomizeEqViewModel newInstance(EqRepository repo, ActionRepository actionRepo,
      EqDao eqDao, DeviceInfoFactory deviceInfoFactory, CoroutineDispatcher defaultDispatcher,
      CoroutineDispatcher ioDispatcher) {
    return new CustomizeEqViewModel(repo, actionRepo, eqDao, deviceInfoFactory, defaultDispatcher, ioDispatcher);
  }
}
