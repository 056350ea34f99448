/*
 * Creates ScanNewDeviceScanViewModel for Dagger from eight providers: two dispatchers, the
 * database, the data store manager, a device info factory, the action repository, a Context and a
 * scan/connection log use case. The constructor and create() only store the providers; get()
 * resolves each one and forwards the values to newInstance(), which invokes the view model
 * constructor.
 */
package com.prirolin.peats.peats.ui.viewModel;

import android.content.Context;

import com.prirolin.peats.base.utils.DataStoreManager;
import com.prirolin.peats.peats.data.repository.ActionRepository;
import com.prirolin.peats.peats.data.room.DefaultDatabase;
import com.prirolin.peats.peats.di.factory.DeviceInfoFactory;
import com.prirolin.peats.peats.doman.BTScanConnLogReportUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ScanNewDeviceScanViewModel_Factory implements Factory<ScanNewDeviceScanViewModel> {
  // The io and default dispatchers share the CoroutineDispatcher type, so their order is the only
  // thing that keeps them apart all the way to the constructor.
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  private final Provider<DefaultDatabase> dbProvider;

  private final Provider<DataStoreManager> dataStoreProvider;

  private final Provider<DeviceInfoFactory> deviceInfoFactoryProvider;

  private final Provider<ActionRepository> actionRepoProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<BTScanConnLogReportUseCase> btScanConnLogReportUseCaseProvider;

  public ScanNewDeviceScanViewModel_Factory(Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider,
      Provider<DefaultDatabase> dbProvider, Provider<DataStoreManager> dataStoreProvider,
      Provider<DeviceInfoFactory> deviceInfoFactoryProvider,
      Provider<ActionRepository> actionRepoProvider, Provider<Context> appContextProvider,
      Provider<BTScanConnLogReportUseCase> btScanConnLogReportUseCaseProvider) {
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
    this.dbProvider = dbProvider;
    this.dataStoreProvider = dataStoreProvider;
    this.deviceInfoFactoryProvider = deviceInfoFactoryProvider;
    this.actionRepoProvider = actionRepoProvider;
    this.appContextProvider = appContextProvider;
    this.btScanConnLogReportUseCaseProvider = btScanConnLogReportUseCaseProvider;
  }

  @Override
  public ScanNewDeviceScanViewModel get() {
    // Resolves all eight providers on every call, in the order of newInstance()'s parameters, and
    // returns a new view model each time; a provider that throws stops the call before the view
    // model is built.
    return newInstance(ioDispatcherProvider.get(), defaultDispatcherProvider.get(), dbProvider.get(), dataStoreProvider.get(), deviceInfoFactoryProvider.get(), actionRepoProvider.get(), appContextProvider.get(), btScanConnLogReportUseCaseProvider.get());
  }

  // Static form of the constructor; it returns a new factory each call and keeps no cache.
  public static ScanNewDeviceScanViewModel_Factory create(
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider,
      Provider<DefaultDatabase> dbProvider, Provider<DataStoreManager> dataStoreProvider,
      Provider<DeviceInfoFactory> deviceInfoFactoryProvider,
      Provider<ActionRepository> actionRepoProvider, Provider<Context> appContextProvider,
      Provider<BTScanConnLogReportUseCase> btScanConnLogReportUseCaseProvider) {
    return new ScanNewDeviceScanViewModel_Factory(ioDispatcherProvider, defaultDispatcherProvider, dbProvider, dataStoreProvider, deviceInfoFactoryProvider, actionRepoProvider, appContextProvider, btScanConnLogReportUseCaseProvider);
  }

  // Takes already resolved dependencies, so it can build the view model outside the graph; the two
  // leading dispatchers must be passed io first, then default, since swapping them still compiles.
  public static ScanNewDeviceScanViewModel newInstance(CoroutineDispatcher ioDispatcher,
      CoroutineDispatcher defaultDispatcher, DefaultDatabase db, DataStoreManager dataStore,
      DeviceInfoFactory deviceInfoFactory, ActionRepository actionRepo, Context appContext,
      BTScanConnLogReportUseCase btScanConnLogReportUseCase) {
    return new ScanNewDeviceScanViewModel(ioDispatcher, defaultDispatcher, db, dataStore, deviceInfoFactory, actionRepo, appContext, btScanConnLogReportUseCase);
  }
}
