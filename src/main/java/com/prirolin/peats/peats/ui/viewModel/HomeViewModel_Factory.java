/*
 * Builds HomeViewModel objects for dependency injection from sixteen Providers: repositories,
 * DAOs, use cases, a data store manager, two coroutine dispatchers and the application context.
 * The constructor or create stores the providers. Each get call resolves every provider once and
 * hands the values to newInstance, which calls the HomeViewModel constructor. Nothing is cached
 * here, so every get produces a fresh view model, while sharing of any dependency depends on its
 * own Provider. The parameter order of the constructor, create, newInstance and the HomeViewModel
 * constructor must stay identical.
 */
package com.prirolin.peats.peats.ui.viewModel;

import android.content.Context;

import com.prirolin.peats.base.utils.DataStoreManager;
import com.prirolin.peats.peats.data.repository.ActionRepository;
import com.prirolin.peats.peats.data.repository.EqRepository;
import com.prirolin.peats.peats.data.repository.HomeRepository;
import com.prirolin.peats.peats.data.repository.OtaUpgradeRepository;
import com.prirolin.peats.peats.data.repository.findheadphones.LocationRepository;
import com.prirolin.peats.peats.data.repository.findheadphones.MapRepository;
import com.prirolin.peats.peats.data.room.EqDao;
import com.prirolin.peats.peats.data.room.HistoryDeviceDao;
import com.prirolin.peats.peats.di.factory.DeviceInfoFactory;
import com.prirolin.peats.peats.doman.CoveProDydDynamicBassUseCase;
import com.prirolin.peats.peats.doman.GetIsDolbySupportedUseCase;
import com.prirolin.peats.peats.doman.ManageAncEnvAdaptiveUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  /**
   * Each field is final and set once in the constructor. Providers are kept instead of values, so
   * dependencies are resolved when get runs, not when the factory is built.
   */
  private final Provider<DeviceInfoFactory> deviceInfoFactoryProvider;

  private final Provider<HomeRepository> repoProvider;

  private final Provider<HistoryDeviceDao> historyDeviceDaoProvider;

  private final Provider<ActionRepository> actionRepoProvider;

  private final Provider<MapRepository> mapRepoProvider;

  private final Provider<LocationRepository> locationRepoProvider;

  private final Provider<GetIsDolbySupportedUseCase> getIsDolbySupportedUseCaseProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  /**
   * ioDispatcherProvider and defaultDispatcherProvider have the same type, so position alone
   * separates them. In every argument list here, io comes directly before default, and swapping
   * them would still compile while passing the wrong dispatcher.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<ManageAncEnvAdaptiveUseCase> ancEnvAdaptiveUseCaseProvider;

  private final Provider<OtaUpgradeRepository> otaRepoProvider;

  private final Provider<CoveProDydDynamicBassUseCase> coveProDydDynamicBassUseCaseProvider;

  private final Provider<EqDao> eqDaoProvider;

  private final Provider<EqRepository> eqRepoProvider;

  /**
   * Parameters follow field order. The constructor only stores references and calls no provider,
   * so building the factory creates no dependencies.
   */
  public HomeViewModel_Factory(
      Provider<DeviceInfoFactory> deviceInfoFactoryProvider,
      Provider<HomeRepository> repoProvider,
      Provider<HistoryDeviceDao> historyDeviceDaoProvider,
      Provider<ActionRepository> actionRepoProvider,
      Provider<MapRepository> mapRepoProvider,
      Provider<LocationRepository> locationRepoProvider,
      Provider<GetIsDolbySupportedUseCase> getIsDolbySupportedUseCaseProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider,
      Provider<Context> appContextProvider,
      Provider<ManageAncEnvAdaptiveUseCase> ancEnvAdaptiveUseCaseProvider,
      Provider<OtaUpgradeRepository> otaRepoProvider,
      Provider<CoveProDydDynamicBassUseCase> coveProDydDynamicBassUseCaseProvider,
      Provider<EqDao> eqDaoProvider,
      Provider<EqRepository> eqRepoProvider) {
    // There are no null checks here, so a null provider fails only later, when get calls it.
    this.deviceInfoFactoryProvider = deviceInfoFactoryProvider;
    this.repoProvider = repoProvider;
    this.historyDeviceDaoProvider = historyDeviceDaoProvider;
    this.actionRepoProvider = actionRepoProvider;
    this.mapRepoProvider = mapRepoProvider;
    this.locationRepoProvider = locationRepoProvider;
    this.getIsDolbySupportedUseCaseProvider = getIsDolbySupportedUseCaseProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
    this.appContextProvider = appContextProvider;
    this.ancEnvAdaptiveUseCaseProvider = ancEnvAdaptiveUseCaseProvider;
    this.otaRepoProvider = otaRepoProvider;
    this.coveProDydDynamicBassUseCaseProvider = coveProDydDynamicBassUseCaseProvider;
    this.eqDaoProvider = eqDaoProvider;
    this.eqRepoProvider = eqRepoProvider;
  }

  @Override
  public HomeViewModel get() {
    // Java evaluates these sixteen get calls left to right, so providers are queried from
    // deviceInfoFactory to eqRepo. An exception from any of them ends the call before a view model
    // exists. Calling get twice queries every provider twice.
    return newInstance(deviceInfoFactoryProvider.get(), repoProvider.get(), historyDeviceDaoProvider.get(), actionRepoProvider.get(), mapRepoProvider.get(), locationRepoProvider.get(), getIsDolbySupportedUseCaseProvider.get(), dataStoreManagerProvider.get(), ioDispatcherProvider.get(), defaultDispatcherProvider.get(), appContextProvider.get(), ancEnvAdaptiveUseCaseProvider.get(), otaRepoProvider.get(), coveProDydDynamicBassUseCaseProvider.get(), eqDaoProvider.get(), eqRepoProvider.get());
  }

  /**
   * Static counterpart of the constructor, with the same sixteen parameters in the same order. It
   * adds no caching, so two create calls give two independent factories.
   */
  public static HomeViewModel_Factory create(
      Provider<DeviceInfoFactory> deviceInfoFactoryProvider,
      Provider<HomeRepository> repoProvider,
      Provider<HistoryDeviceDao> historyDeviceDaoProvider,
      Provider<ActionRepository> actionRepoProvider, Provider<MapRepository> mapRepoProvider,
      Provider<LocationRepository> locationRepoProvider,
      Provider<GetIsDolbySupportedUseCase> getIsDolbySupportedUseCaseProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider, Provider<Context> appContextProvider,
      Provider<ManageAncEnvAdaptiveUseCase> ancEnvAdaptiveUseCaseProvider,
      Provider<OtaUpgradeRepository> otaRepoProvider,
      Provider<CoveProDydDynamicBassUseCase> coveProDydDynamicBassUseCaseProvider,
      Provider<EqDao> eqDaoProvider, Provider<EqRepository> eqRepoProvider) {
    return new HomeViewModel_Factory(deviceInfoFactoryProvider, repoProvider, historyDeviceDaoProvider, actionRepoProvider, mapRepoProvider, locationRepoProvider, getIsDolbySupportedUseCaseProvider, dataStoreManagerProvider, ioDispatcherProvider, defaultDispatcherProvider, appContextProvider, ancEnvAdaptiveUseCaseProvider, otaRepoProvider, coveProDydDynamicBassUseCaseProvider, eqDaoProvider, eqRepoProvider);
  }

  /**
   * Builds a HomeViewModel from values that are already resolved, bypassing the providers. The
   * argument order mirrors the HomeViewModel constructor one to one.
   */
  public static HomeViewModel newInstance(DeviceInfoFactory deviceInfoFactory, HomeRepository repo,
      HistoryDeviceDao historyDeviceDao, ActionRepository actionRepo, MapRepository mapRepo,
      LocationRepository locationRepo, GetIsDolbySupportedUseCase getIsDolbySupportedUseCase,
      DataStoreManager dataStoreManager, CoroutineDispatcher ioDispatcher,
      CoroutineDispatcher defaultDispatcher, Context appContext,
      ManageAncEnvAdaptiveUseCase ancEnvAdaptiveUseCase, OtaUpgradeRepository otaRepo,
      CoveProDydDynamicBassUseCase coveProDydDynamicBassUseCase, EqDao eqDao, EqRepository eqRepo) {
    return new HomeViewModel(deviceInfoFactory, repo, historyDeviceDao, actionRepo, mapRepo, locationRepo, getIsDolbySupportedUseCase, dataStoreManager, ioDispatcher, defaultDispatcher, appContext, ancEnvAdaptiveUseCase, otaRepo, coveProDydDynamicBassUseCase, eqDao, eqRepo);
  }
}
