/*
 * Creates EqViewModel objects for Dagger from six dependencies: an EqRepository, a
 * DeviceInfoFactory, an EqDao, two CoroutineDispatchers for I/O and default work, and an
 * ActionRepository. The constructor and create only keep the providers; get resolves all six in
 * declaration order and passes them positionally through newInstance to the EqViewModel
 * constructor.
 */
package com.prirolin.peats.peats.ui.viewModel;

import com.prirolin.peats.peats.data.repository.ActionRepository;
import com.prirolin.peats.peats.data.repository.EqRepository;
import com.prirolin.peats.peats.data.room.EqDao;
import com.prirolin.peats.peats.di.factory.DeviceInfoFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class EqViewModel_Factory implements Factory<EqViewModel> {
  private final Provider<EqRepository> repoProvider;

  private final Provider<DeviceInfoFactory> deviceInfoFactoryProvider;

  private final Provider<EqDao> eqDaoProvider;

  /**
   * ioDispatcherProvider and defaultDispatcherProvider share the type
   * Provider<CoroutineDispatcher>, so only their position in the parameter lists tells them apart.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  private final Provider<ActionRepository> actionRepoProvider;

  public EqViewModel_Factory(Provider<EqRepository> repoProvider,
      Provider<DeviceInfoFactory> deviceInfoFactoryProvider, Provider<EqDao> eqDaoProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider,
      Provider<ActionRepository> actionRepoProvider) {
    this.repoProvider = repoProvider;
    this.deviceInfoFactoryProvider = deviceInfoFactoryProvider;
    this.eqDaoProvider = eqDaoProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
    this.actionRepoProvider = actionRepoProvider;
  }

  @Override
  public EqViewModel get() {
    // The fourth argument is the I/O dispatcher and the fifth the default one; swapping them still
    // compiles but hands each dispatcher to the other parameter.
    return newInstance(repoProvider.get(), deviceInfoFactoryProvider.get(), eqDaoProvider.get(), ioDispatcherProvider.get(), defaultDispatcherProvider.get(), actionRepoProvider.get());
  }

  public static EqViewModel_Factory create(Provider<EqRepository> repoProvider,
      Provider<DeviceInfoFactory> deviceInfoFactoryProvider, Provider<EqDao> eqDaoProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider,
      Provider<ActionRepository> actionRepoProvider) {
    return new EqViewModel_Factory(repoProvider, deviceInfoFactoryProvider, eqDaoProvider, ioDispatcherProvider, defaultDispatcherProvider, actionRepoProvider);
  }

  public static EqViewModel newInstance(EqRepository repo, DeviceInfoFactory deviceInfoFactory,
      EqDao eqDao, CoroutineDispatcher ioDispatcher, CoroutineDispatcher defaultDispatcher,
      ActionRepository actionRepo) {
    // The dispatchers go in as ioDispatcher then defaultDispatcher; the compiler cannot check this
    // pairing because both have the same type.
    return new EqViewModel(repo, deviceInfoFactory, eqDao, ioDispatcher, defaultDispatcher, actionRepo);
  }
}
