/*
 * Builds the application's dependency-injection object graph. A Builder collects modules, and
 * SingletonCImpl creates app-wide objects on first request and caches them. Nested components for
 * retained activities, activities, fragments, views, view models and services keep references to
 * their ancestors so they can reach those shared objects. Each component answers requests through
 * a SwitchingProvider that maps an integer id to one construction recipe, reading its component's
 * fields only when get() runs. Singleton and retained bindings are wrapped in DoubleCheck and
 * built once, while view models and the repositories made by ViewModelCImpl are rebuilt on every
 * request.
 */
package com.prirolin.peats.peats;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.prirolin.peats.base.utils.DataStoreManager;
import com.prirolin.peats.common.di.DINetworkModule;
import com.prirolin.peats.common.di.DINetworkModule_ProvideMainRetrofitFactory;
import com.prirolin.peats.common.di.DINetworkModule_ProvideOkHttpClientFactory;
import com.prirolin.peats.peats.data.bluetooth.ota.BesOtaModel;
import com.prirolin.peats.peats.data.enums.ChipSchemeEnum;
import com.prirolin.peats.peats.data.remote.service.AccountNetApi;
import com.prirolin.peats.peats.data.remote.service.DefaultNetApi;
import com.prirolin.peats.peats.data.remote.service.EqNetApi;
import com.prirolin.peats.peats.data.repository.AccountSecurityRepository;
import com.prirolin.peats.peats.data.repository.AccountSecurityRepository_Factory;
import com.prirolin.peats.peats.data.repository.AccountSecurityRepository_MembersInjector;
import com.prirolin.peats.peats.data.repository.ActionRepository;
import com.prirolin.peats.peats.data.repository.AppGuideRepository;
import com.prirolin.peats.peats.data.repository.DebugRepository;
import com.prirolin.peats.peats.data.repository.EqRepository;
import com.prirolin.peats.peats.data.repository.EqRepository_Factory;
import com.prirolin.peats.peats.data.repository.EqRepository_MembersInjector;
import com.prirolin.peats.peats.data.repository.FeedbackRepository;
import com.prirolin.peats.peats.data.repository.FeedbackRepository_Factory;
import com.prirolin.peats.peats.data.repository.FeedbackRepository_MembersInjector;
import com.prirolin.peats.peats.data.repository.HistoryDeviceRepository;
import com.prirolin.peats.peats.data.repository.HistoryDeviceRepository_Factory;
import com.prirolin.peats.peats.data.repository.HistoryDeviceRepository_MembersInjector;
import com.prirolin.peats.peats.data.repository.HomeRepository;
import com.prirolin.peats.peats.data.repository.HomeRepository_Factory;
import com.prirolin.peats.peats.data.repository.HomeRepository_MembersInjector;
import com.prirolin.peats.peats.data.repository.LogReportRepository;
import com.prirolin.peats.peats.data.repository.LogReportRepository_Factory;
import com.prirolin.peats.peats.data.repository.LogReportRepository_MembersInjector;
import com.prirolin.peats.peats.data.repository.LoginRepository;
import com.prirolin.peats.peats.data.repository.LoginRepository_Factory;
import com.prirolin.peats.peats.data.repository.LoginRepository_MembersInjector;
import com.prirolin.peats.peats.data.repository.MeRepository;
import com.prirolin.peats.peats.data.repository.MeRepository_Factory;
import com.prirolin.peats.peats.data.repository.MeRepository_MembersInjector;
import com.prirolin.peats.peats.data.repository.MoreFeatureRepository;
import com.prirolin.peats.peats.data.repository.MoreFeatureRepository_Factory;
import com.prirolin.peats.peats.data.repository.MoreFeatureRepository_MembersInjector;
import com.prirolin.peats.peats.data.repository.OnlineServiceRepository;
import com.prirolin.peats.peats.data.repository.OnlineServiceRepository_Factory;
import com.prirolin.peats.peats.data.repository.OnlineServiceRepository_MembersInjector;
import com.prirolin.peats.peats.data.repository.OtaUpgradeRepository;
import com.prirolin.peats.peats.data.repository.OtaUpgradeRepository_Factory;
import com.prirolin.peats.peats.data.repository.OtaUpgradeRepository_MembersInjector;
import com.prirolin.peats.peats.data.repository.PersonalCenterRepository;
import com.prirolin.peats.peats.data.repository.PersonalCenterRepository_Factory;
import com.prirolin.peats.peats.data.repository.PersonalCenterRepository_MembersInjector;
import com.prirolin.peats.peats.data.repository.PrivacyRepository;
import com.prirolin.peats.peats.data.repository.PrivacyRepository_Factory;
import com.prirolin.peats.peats.data.repository.PrivacyRepository_MembersInjector;
import com.prirolin.peats.peats.data.repository.RegisterRepository;
import com.prirolin.peats.peats.data.repository.RegisterRepository_Factory;
import com.prirolin.peats.peats.data.repository.RegisterRepository_MembersInjector;
import com.prirolin.peats.peats.data.repository.ResetPasswordRepository;
import com.prirolin.peats.peats.data.repository.ResetPasswordRepository_Factory;
import com.prirolin.peats.peats.data.repository.ResetPasswordRepository_MembersInjector;
import com.prirolin.peats.peats.data.repository.VersionRepository;
import com.prirolin.peats.peats.data.repository.VersionRepository_Factory;
import com.prirolin.peats.peats.data.repository.VersionRepository_MembersInjector;
import com.prirolin.peats.peats.data.repository.di.DataModule;
import com.prirolin.peats.peats.data.repository.di.DataModule_GetChipSchemeEnumFactory;
import com.prirolin.peats.peats.data.repository.di.DataModule_ProvideEarbudFitRepositoryFactory;
import com.prirolin.peats.peats.data.repository.earbudfit.IEarbudFitRepository;
import com.prirolin.peats.peats.data.repository.findheadphones.FindHeadphonesRepository;
import com.prirolin.peats.peats.data.repository.findheadphones.LocationRepository;
import com.prirolin.peats.peats.data.repository.findheadphones.LocationRepository_Factory;
import com.prirolin.peats.peats.data.repository.findheadphones.LocationRepository_MembersInjector;
import com.prirolin.peats.peats.data.repository.findheadphones.MapRepository;
import com.prirolin.peats.peats.data.repository.findheadphones.china.ChinaBaiduKeyConfig;
import com.prirolin.peats.peats.data.room.DefaultDatabase;
import com.prirolin.peats.peats.data.room.EqDao;
import com.prirolin.peats.peats.data.room.HistoryDeviceDao;
import com.prirolin.peats.peats.di.DIDataStoreModule;
import com.prirolin.peats.peats.di.DIDataStoreModule_ProvideDataStoreFactory;
import com.prirolin.peats.peats.di.DIDatabaseModule;
import com.prirolin.peats.peats.di.DIDatabaseModule_ProvideDatabaseFactory;
import com.prirolin.peats.peats.di.DIDatabaseModule_ProvideEqDaoFactory;
import com.prirolin.peats.peats.di.DIDatabaseModule_ProvideHistoryDeviceDaoFactory;
import com.prirolin.peats.peats.di.DIDeviceModule;
import com.prirolin.peats.peats.di.DIDeviceModule_ProvideDeviceInfoFactoryFactory;
import com.prirolin.peats.peats.di.DIDispatcherModule;
import com.prirolin.peats.peats.di.DIDispatcherModule_ProvideDefaultDispatcherFactory;
import com.prirolin.peats.peats.di.DIDispatcherModule_ProvideIODispatcherFactory;
import com.prirolin.peats.peats.di.DIDispatcherModule_ProvideMainDispatcherFactory;
import com.prirolin.peats.peats.di.DIPeatsNetServiceModule;
import com.prirolin.peats.peats.di.DIPeatsNetServiceModule_ProvideAccountNetServiceFactory;
import com.prirolin.peats.peats.di.DIPeatsNetServiceModule_ProvideEqNetApiFactory;
import com.prirolin.peats.peats.di.DIPeatsNetServiceModule_ProvidePeatsNetApiServiceFactory;
import com.prirolin.peats.peats.di.factory.DeviceInfoFactory;
import com.prirolin.peats.peats.di.factory.OtaModuleFactory;
import com.prirolin.peats.peats.doman.BTScanConnLogReportUseCase;
import com.prirolin.peats.peats.doman.CheckAppCompatibilityUseCase;
import com.prirolin.peats.peats.doman.CoveProDydDynamicBassUseCase;
import com.prirolin.peats.peats.doman.GetIsDolbySupportedUseCase;
import com.prirolin.peats.peats.doman.ManageAncEnvAdaptiveUseCase;
import com.prirolin.peats.peats.ui.viewModel.AboutViewModel;
import com.prirolin.peats.peats.ui.viewModel.AboutViewModel_HiltModules;
import com.prirolin.peats.peats.ui.viewModel.AccountSecurityViewModel;
import com.prirolin.peats.peats.ui.viewModel.AccountSecurityViewModel_HiltModules;
import com.prirolin.peats.peats.ui.viewModel.AdaptiveEqResultViewModel;
import com.prirolin.peats.peats.ui.viewModel.AdaptiveEqResultViewModel_HiltModules;
import com.prirolin.peats.peats.ui.viewModel.AppGuideViewModel;
import com.prirolin.peats.peats.ui.viewModel.AppGuideViewModel_HiltModules;
import com.prirolin.peats.peats.ui.viewModel.CommonProblemViewModel;
import com.prirolin.peats.peats.ui.viewModel.CommonProblemViewModel_HiltModules;
import com.prirolin.peats.peats.ui.viewModel.ConnectionGuideViewModel;
import com.prirolin.peats.peats.ui.viewModel.ConnectionGuideViewModel_HiltModules;
import com.prirolin.peats.peats.ui.viewModel.ContactUsViewModel;
import com.prirolin.peats.peats.ui.viewModel.ContactUsViewModel_HiltModules;
import com.prirolin.peats.peats.ui.viewModel.CustomKeyViewModel;
import com.prirolin.peats.peats.ui.viewModel.CustomKeyViewModel_HiltModules;
import com.prirolin.peats.peats.ui.viewModel.CustomerServiceViewModel;
import com.prirolin.peats.peats.ui.viewModel.CustomerServiceViewModel_HiltModules;
import com.prirolin.peats.peats.ui.viewModel.CustomizeEqViewModel;
import com.prirolin.peats.peats.ui.viewModel.CustomizeEqViewModel_HiltModules;
import com.prirolin.peats.peats.ui.viewModel.DebugViewModel;
import com.prirolin.peats.peats.ui.viewModel.DebugViewModel_HiltModules;
import com.prirolin.peats.peats.ui.viewModel.DeviceInfoViewModel;
import com.prirolin.peats.peats.ui.viewModel.DeviceInfoViewModel_HiltModules;
import com.prirolin.peats.peats.ui.viewModel.EarbudFitViewModel;
import com.prirolin.peats.peats.ui.viewModel.EarbudFitViewModel_HiltModules;
import com.prirolin.peats.peats.ui.viewModel.EqAdaptationTestViewModel;
import com.prirolin.peats.peats.ui.viewModel.EqAdaptationTestViewModel_HiltModules;
import com.prirolin.peats.peats.ui.viewModel.EqViewModel;
import com.prirolin.peats.peats.ui.viewModel.EqViewModel_HiltModules;
import com.prirolin.peats.peats.ui.viewModel.FeedbackViewModel;
import com.prirolin.peats.peats.ui.viewModel.FeedbackViewModel_HiltModules;
import com.prirolin.peats.peats.ui.viewModel.FindHeadphonesViewModel;
import com.prirolin.peats.peats.ui.viewModel.FindHeadphonesViewModel_HiltModules;
import com.prirolin.peats.peats.ui.viewModel.HistoryDeviceViewModel;
import com.prirolin.peats.peats.ui.viewModel.HistoryDeviceViewModel_HiltModules;
import com.prirolin.peats.peats.ui.viewModel.HomeViewModel;
import com.prirolin.peats.peats.ui.viewModel.HomeViewModel_HiltModules;
import com.prirolin.peats.peats.ui.viewModel.LanguageViewModel;
import com.prirolin.peats.peats.ui.viewModel.LanguageViewModel_HiltModules;
import com.prirolin.peats.peats.ui.viewModel.LoginViewModel;
import com.prirolin.peats.peats.ui.viewModel.LoginViewModel_HiltModules;
import com.prirolin.peats.peats.ui.viewModel.MainViewModel;
import com.prirolin.peats.peats.ui.viewModel.MainViewModel_HiltModules;
import com.prirolin.peats.peats.ui.viewModel.MallScreenViewModel;
import com.prirolin.peats.peats.ui.viewModel.MallScreenViewModel_HiltModules;
import com.prirolin.peats.peats.ui.viewModel.MeViewModel;
import com.prirolin.peats.peats.ui.viewModel.MeViewModel_HiltModules;
import com.prirolin.peats.peats.ui.viewModel.MoreFeatureViewModel;
import com.prirolin.peats.peats.ui.viewModel.MoreFeatureViewModel_HiltModules;
import com.prirolin.peats.peats.ui.viewModel.OtaUpgradeViewModel;
import com.prirolin.peats.peats.ui.viewModel.OtaUpgradeViewModel_HiltModules;
import com.prirolin.peats.peats.ui.viewModel.PersonalCenterViewModel;
import com.prirolin.peats.peats.ui.viewModel.PersonalCenterViewModel_HiltModules;
import com.prirolin.peats.peats.ui.viewModel.PrivacyViewModel;
import com.prirolin.peats.peats.ui.viewModel.PrivacyViewModel_HiltModules;
import com.prirolin.peats.peats.ui.viewModel.ProductManualViewModel;
import com.prirolin.peats.peats.ui.viewModel.ProductManualViewModel_HiltModules;
import com.prirolin.peats.peats.ui.viewModel.RegisterViewModel;
import com.prirolin.peats.peats.ui.viewModel.RegisterViewModel_HiltModules;
import com.prirolin.peats.peats.ui.viewModel.ResetPasswordViewModel;
import com.prirolin.peats.peats.ui.viewModel.ResetPasswordViewModel_HiltModules;
import com.prirolin.peats.peats.ui.viewModel.ScanNewDeviceScanViewModel;
import com.prirolin.peats.peats.ui.viewModel.ScanNewDeviceScanViewModel_HiltModules;
import com.prirolin.peats.peats.ui.viewModel.SettingViewModel;
import com.prirolin.peats.peats.ui.viewModel.SettingViewModel_HiltModules;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Outer holder that exposes only the static builder(); the nested classes below are the actual
 * components and builders.
 */
public final class DaggerPeatsApplication_HiltComponents_SingletonC {
  /**
   * Private so the holder itself cannot be instantiated; callers start from builder().
   */
  private DaggerPeatsApplication_HiltComponents_SingletonC() {
  }

  /**
   * Returns a new, empty Builder on each call; builders are not shared, so two calls can lead to
   * two independent singleton graphs, each with its own caches.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects module instances before the singleton graph is built. Only ApplicationContextModule
   * must be supplied; any other module left unset is created with its no-argument constructor
   * inside build().
   */
  public static final class Builder {
    /**
     * Supplies the application Context that many bindings below read through
     * ApplicationContextModule_ProvideContextFactory; build() fails if it is still null.
     */
    private ApplicationContextModule applicationContextModule;

    private DIDataStoreModule dIDataStoreModule;

    private DIDatabaseModule dIDatabaseModule;

    private DIDeviceModule dIDeviceModule;

    private DIDispatcherModule dIDispatcherModule;

    private DINetworkModule dINetworkModule;

    private DIPeatsNetServiceModule dIPeatsNetServiceModule;

    private DataModule dataModule;

    private Builder() {
    }

    /**
     * Stores the required context module; Preconditions.checkNotNull throws on null, so a null is
     * rejected at the call site rather than surfacing later in build().
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Optional override for the module that yields DataStoreManager; when omitted, build() uses
     * new DIDataStoreModule(). Its provider is wrapped in DoubleCheck, so the module method runs
     * at most once per singleton.
     */
    public Builder dIDataStoreModule(DIDataStoreModule dIDataStoreModule) {
      this.dIDataStoreModule = Preconditions.checkNotNull(dIDataStoreModule);
      return this;
    }

    /**
     * Optional override for the module behind DefaultDatabase, HistoryDeviceDao and EqDao; all
     * three are cached singletons, so a replacement only takes effect if it is set before build().
     */
    public Builder dIDatabaseModule(DIDatabaseModule dIDatabaseModule) {
      this.dIDatabaseModule = Preconditions.checkNotNull(dIDatabaseModule);
      return this;
    }

    /**
     * Optional override for the module that makes DeviceInfoFactory, which the singleton caches
     * and hands to repositories, use cases and view models throughout the graph.
     */
    public Builder dIDeviceModule(DIDeviceModule dIDeviceModule) {
      this.dIDeviceModule = Preconditions.checkNotNull(dIDeviceModule);
      return this;
    }

    /**
     * Optional override for the dispatcher module. Its IO, default and main dispatcher methods are
     * called again at every injection point, with no caching in this class, so consumers get
     * whatever the module returns on each call.
     */
    public Builder dIDispatcherModule(DIDispatcherModule dIDispatcherModule) {
      this.dIDispatcherModule = Preconditions.checkNotNull(dIDispatcherModule);
      return this;
    }

    /**
     * Optional override for the module that creates OkHttpClient and the main Retrofit; the
     * Retrofit binding is built from the OkHttpClient binding, and both are cached once per
     * singleton.
     */
    public Builder dINetworkModule(DINetworkModule dINetworkModule) {
      this.dINetworkModule = Preconditions.checkNotNull(dINetworkModule);
      return this;
    }

    /**
     * Optional override for the module that turns the shared Retrofit into DefaultNetApi,
     * AccountNetApi and EqNetApi; all three are built from the same cached Retrofit instance.
     */
    public Builder dIPeatsNetServiceModule(DIPeatsNetServiceModule dIPeatsNetServiceModule) {
      this.dIPeatsNetServiceModule = Preconditions.checkNotNull(dIPeatsNetServiceModule);
      return this;
    }

    /**
     * Optional override for the module that picks ChipSchemeEnum and builds IEarbudFitRepository
     * from it; both results are cached singletons.
     */
    public Builder dataModule(DataModule dataModule) {
      this.dataModule = Preconditions.checkNotNull(dataModule);
      return this;
    }

    /**
     * Validates the required module, fills in defaults for the rest and creates the singleton.
     * Calling build() twice on one Builder gives two SingletonCImpl objects that share module
     * instances but not their cached objects.
     */
    public PeatsApplication_HiltComponents.SingletonC build() {
      // Throws when no context module was set, because no default exists for it.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      // Each null check creates the default module only when the caller did not supply one, so
      // explicitly set modules take precedence.
      if (dIDataStoreModule == null) {
        this.dIDataStoreModule = new DIDataStoreModule();
      }
      if (dIDatabaseModule == null) {
        this.dIDatabaseModule = new DIDatabaseModule();
      }
      if (dIDeviceModule == null) {
        this.dIDeviceModule = new DIDeviceModule();
      }
      if (dIDispatcherModule == null) {
        this.dIDispatcherModule = new DIDispatcherModule();
      }
      if (dINetworkModule == null) {
        this.dINetworkModule = new DINetworkModule();
      }
      if (dIPeatsNetServiceModule == null) {
        this.dIPeatsNetServiceModule = new DIPeatsNetServiceModule();
      }
      if (dataModule == null) {
        this.dataModule = new DataModule();
      }
      // Argument order must match the SingletonCImpl constructor's parameter order; the module
      // references are passed straight through.
      return new SingletonCImpl(applicationContextModule, dIDataStoreModule, dIDatabaseModule, dIDeviceModule, dIDispatcherModule, dINetworkModule, dIPeatsNetServiceModule, dataModule);
    }
  }

  /**
   * App-wide component. It keeps every module plus one DoubleCheck-wrapped provider per scoped
   * binding, so each such object is created on its first request and the same instance is returned
   * afterwards, including to every child component.
   */
  private static final class SingletonCImpl extends PeatsApplication_HiltComponents.SingletonC {
    /**
     * Modules are kept as fields because SwitchingProvider reads them through singletonCImpl when
     * it finally builds an object, long after the constructor has returned.
     */
    private final DIDataStoreModule dIDataStoreModule;

    private final DIPeatsNetServiceModule dIPeatsNetServiceModule;

    private final DINetworkModule dINetworkModule;

    private final ApplicationContextModule applicationContextModule;

    private final DIDispatcherModule dIDispatcherModule;

    private final DIDatabaseModule dIDatabaseModule;

    private final DIDeviceModule dIDeviceModule;

    private final DataModule dataModule;

    /**
     * Self-reference handed to each SwitchingProvider so a provider can reach the sibling
     * providers and modules of this same instance.
     */
    private final SingletonCImpl singletonCImpl = this;

    /**
     * Memoized ActionRepository built with its no-argument constructor; it is shared by the
     * application object, LocationRepository and 31 of the 33 view models.
     */
    private Provider<ActionRepository> actionRepositoryProvider;

    /**
     * Memoized DataStoreManager; the singleton repositories, the view-model-level repositories and
     * MainActivity all receive this one object.
     */
    private Provider<DataStoreManager> provideDataStoreProvider;

    /**
     * Memoized DefaultNetApi built from the cached Retrofit; several repositories receive it by
     * field injection after construction rather than through their constructors.
     */
    private Provider<DefaultNetApi> providePeatsNetApiServiceProvider;

    /**
     * Memoized Retrofit requested by the three net API bindings, so OkHttpClient and Retrofit are
     * each created at most once even when all three APIs are used.
     */
    private Provider<Retrofit> provideMainRetrofitProvider;

    /**
     * Memoized OkHttpClient; within this class only the Retrofit binding asks for it.
     */
    private Provider<OkHttpClient> provideOkHttpClientProvider;

    /**
     * Memoized HistoryDeviceDao, passed to HistoryDeviceRepository, AccountSecurityRepository and
     * HomeViewModel.
     */
    private Provider<HistoryDeviceDao> provideHistoryDeviceDaoProvider;

    /**
     * Memoized AccountNetApi; the account, login, register, reset-password and personal-center
     * repositories get it by field injection.
     */
    private Provider<AccountNetApi> provideAccountNetServiceProvider;

    private Provider<EqNetApi> provideEqNetApiProvider;

    /**
     * Memoized EqDao, injected into EqRepository and also passed directly to several EQ-related
     * view models, so both sides hold the same DAO object.
     */
    private Provider<EqDao> provideEqDaoProvider;

    /**
     * Memoized DeviceInfoFactory from DIDeviceModule; one instance is shared by every consumer in
     * this graph.
     */
    private Provider<DeviceInfoFactory> provideDeviceInfoFactoryProvider;

    private Provider<CheckAppCompatibilityUseCase> checkAppCompatibilityUseCaseProvider;

    /**
     * Memoized BesOtaModel; the view model component reaches it only through DoubleCheck.lazy, so
     * the model is not built until an OtaModuleFactory first reads the Lazy.
     */
    private Provider<BesOtaModel> besOtaModelProvider;

    /**
     * Memoized ChipSchemeEnum, chosen by DataModule from the DataStoreManager; it is computed once
     * per singleton and then reused by IEarbudFitRepository.
     */
    private Provider<ChipSchemeEnum> getChipSchemeEnumProvider;

    private Provider<IEarbudFitRepository> provideEarbudFitRepositoryProvider;

    private Provider<FindHeadphonesRepository> findHeadphonesRepositoryProvider;

    private Provider<MapRepository> mapRepositoryProvider;

    private Provider<LocationRepository> locationRepositoryProvider;

    private Provider<HomeRepository> homeRepositoryProvider;

    private Provider<GetIsDolbySupportedUseCase> getIsDolbySupportedUseCaseProvider;

    private Provider<ManageAncEnvAdaptiveUseCase> manageAncEnvAdaptiveUseCaseProvider;

    /**
     * Memoized DefaultDatabase; only ScanNewDeviceScanViewModel receives the database itself,
     * while the DAOs come from separate DIDatabaseModule methods.
     */
    private Provider<DefaultDatabase> provideDatabaseProvider;

    /**
     * Stores each module, then calls initialize; the providers created there read these fields
     * only later, inside get().
     */
    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam,
        DIDataStoreModule dIDataStoreModuleParam, DIDatabaseModule dIDatabaseModuleParam,
        DIDeviceModule dIDeviceModuleParam, DIDispatcherModule dIDispatcherModuleParam,
        DINetworkModule dINetworkModuleParam, DIPeatsNetServiceModule dIPeatsNetServiceModuleParam,
        DataModule dataModuleParam) {
      this.dIDataStoreModule = dIDataStoreModuleParam;
      this.dIPeatsNetServiceModule = dIPeatsNetServiceModuleParam;
      this.dINetworkModule = dINetworkModuleParam;
      this.applicationContextModule = applicationContextModuleParam;
      this.dIDispatcherModule = dIDispatcherModuleParam;
      this.dIDatabaseModule = dIDatabaseModuleParam;
      this.dIDeviceModule = dIDeviceModuleParam;
      this.dataModule = dataModuleParam;
      initialize(applicationContextModuleParam, dIDataStoreModuleParam, dIDatabaseModuleParam, dIDeviceModuleParam, dIDispatcherModuleParam, dINetworkModuleParam, dIPeatsNetServiceModuleParam, dataModuleParam);

    }

    /**
     * Creates one DoubleCheck-wrapped SwitchingProvider per scoped binding, tagging each with the
     * id its get() switch uses. No object is constructed here; construction waits for the first
     * get(). Because SwitchingProvider reads sibling provider fields at get() time, every field
     * must be assigned before any get() runs, which holds since initialize completes inside the
     * constructor.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam,
        final DIDataStoreModule dIDataStoreModuleParam,
        final DIDatabaseModule dIDatabaseModuleParam, final DIDeviceModule dIDeviceModuleParam,
        final DIDispatcherModule dIDispatcherModuleParam,
        final DINetworkModule dINetworkModuleParam,
        final DIPeatsNetServiceModule dIPeatsNetServiceModuleParam, final DataModule dataModuleParam) {
      // Id 0 builds ActionRepository. Ids do not follow field order, so a field's id must be read
      // from this method and matched to the switch case, not inferred from position.
      this.actionRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ActionRepository>(singletonCImpl, 0));
      this.provideDataStoreProvider = DoubleCheck.provider(new SwitchingProvider<DataStoreManager>(singletonCImpl, 1));
      // OkHttpClient (id 4), Retrofit (id 3) and DefaultNetApi (id 2) are assigned leaf-first. On
      // the first DefaultNetApi request, case 2 asks the Retrofit provider, whose case 3 asks the
      // OkHttpClient provider, and each result is then held by its own DoubleCheck.
      this.provideOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 4));
      this.provideMainRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 3));
      this.providePeatsNetApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<DefaultNetApi>(singletonCImpl, 2));
      this.provideHistoryDeviceDaoProvider = DoubleCheck.provider(new SwitchingProvider<HistoryDeviceDao>(singletonCImpl, 5));
      this.provideAccountNetServiceProvider = DoubleCheck.provider(new SwitchingProvider<AccountNetApi>(singletonCImpl, 6));
      this.provideEqNetApiProvider = DoubleCheck.provider(new SwitchingProvider<EqNetApi>(singletonCImpl, 7));
      this.provideEqDaoProvider = DoubleCheck.provider(new SwitchingProvider<EqDao>(singletonCImpl, 8));
      this.provideDeviceInfoFactoryProvider = DoubleCheck.provider(new SwitchingProvider<DeviceInfoFactory>(singletonCImpl, 9));
      this.checkAppCompatibilityUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<CheckAppCompatibilityUseCase>(singletonCImpl, 10));
      this.besOtaModelProvider = DoubleCheck.provider(new SwitchingProvider<BesOtaModel>(singletonCImpl, 11));
      // ChipSchemeEnum (id 13) is assigned before IEarbudFitRepository (id 12), the binding whose
      // construction asks for it.
      this.getChipSchemeEnumProvider = DoubleCheck.provider(new SwitchingProvider<ChipSchemeEnum>(singletonCImpl, 13));
      this.provideEarbudFitRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<IEarbudFitRepository>(singletonCImpl, 12));
      this.findHeadphonesRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<FindHeadphonesRepository>(singletonCImpl, 14));
      this.mapRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<MapRepository>(singletonCImpl, 15));
      this.locationRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<LocationRepository>(singletonCImpl, 16));
      this.homeRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<HomeRepository>(singletonCImpl, 17));
      this.getIsDolbySupportedUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<GetIsDolbySupportedUseCase>(singletonCImpl, 18));
      this.manageAncEnvAdaptiveUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<ManageAncEnvAdaptiveUseCase>(singletonCImpl, 19));
      // DefaultDatabase is id 20, the highest singleton id; a new binding needs an unused id here
      // and a matching case in SwitchingProvider.get, or its get() ends in AssertionError.
      this.provideDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<DefaultDatabase>(singletonCImpl, 20));
    }

    /**
     * Entry point used to fill the application object's injected fields; it delegates to
     * injectPeatsApplication2.
     */
    @Override
    public void injectPeatsApplication(PeatsApplication peatsApplication) {
      injectPeatsApplication2(peatsApplication);
    }

    /**
     * Returns an empty set, so this graph contributes no Boolean for this setting.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return Collections.<Boolean>emptySet();
    }

    /**
     * Returns a fresh builder on each call; every retained-activity component built from it shares
     * this singleton.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    /**
     * Returns a fresh builder for service components, which hold only a reference to this
     * singleton.
     */
    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * Completes a LogReportRepository after its constructor has run: the net API comes from the
     * cached provider, and the Context is asked from the context module again on every call.
     */
    private LogReportRepository injectLogReportRepository(LogReportRepository instance) {
      LogReportRepository_MembersInjector.injectApi(instance, providePeatsNetApiServiceProvider.get());
      LogReportRepository_MembersInjector.injectContext(instance, ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
      return instance;
    }

    /**
     * Adds DefaultNetApi to a HistoryDeviceRepository whose constructor already received the DAO
     * and DataStoreManager.
     */
    private HistoryDeviceRepository injectHistoryDeviceRepository(HistoryDeviceRepository instance) {
      HistoryDeviceRepository_MembersInjector.injectApi(instance, providePeatsNetApiServiceProvider.get());
      return instance;
    }

    /**
     * Adds DefaultNetApi to LocationRepository; called once per singleton, because only the cached
     * id 16 case uses it.
     */
    private LocationRepository injectLocationRepository(LocationRepository instance) {
      LocationRepository_MembersInjector.injectApi(instance, providePeatsNetApiServiceProvider.get());
      return instance;
    }

    /**
     * Adds DefaultNetApi to HomeRepository; like LocationRepository it runs once, since
     * HomeRepository is cached.
     */
    private HomeRepository injectHomeRepository(HomeRepository instance) {
      HomeRepository_MembersInjector.injectApi(instance, providePeatsNetApiServiceProvider.get());
      return instance;
    }

    /**
     * Injects two fields: a LogReportRepository built through logReportRepository() and the shared
     * ActionRepository. Nothing here caches the log repository, so the application's copy is
     * distinct from the ones made for AboutViewModel and BTScanConnLogReportUseCase.
     */
    private PeatsApplication injectPeatsApplication2(PeatsApplication instance) {
      PeatsApplication_MembersInjector.injectRepo(instance, logReportRepository());
      PeatsApplication_MembersInjector.injectActionRepo(instance, actionRepositoryProvider.get());
      return instance;
    }

    /**
     * Builds a LogReportRepository with constructor arguments first and field injection second;
     * nothing caches the result, so each call yields a separate object wired to the same singleton
     * dependencies.
     */
    private LogReportRepository logReportRepository() {
      return injectLogReportRepository(LogReportRepository_Factory.newInstance(actionRepositoryProvider.get(), provideDataStoreProvider.get()));
    }

    /**
     * Same two-step build for HistoryDeviceRepository; called once for the cached
     * CheckAppCompatibilityUseCase and again on every HistoryDeviceViewModel creation.
     */
    private HistoryDeviceRepository historyDeviceRepository() {
      return injectHistoryDeviceRepository(HistoryDeviceRepository_Factory.newInstance(provideHistoryDeviceDaoProvider.get(), provideDataStoreProvider.get()));
    }

    /**
     * One Provider type serves every singleton binding: the id fixed in initialize selects which
     * case of the switch runs. Lookups go through singletonCImpl on each call, so the provider
     * holds no state besides its id.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      /**
       * Selects the case in get(); valid values are 0 to 20, and anything else makes get() throw
       * AssertionError.
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      /**
       * Constructs the object for this id. The unchecked cast holds only while each id is paired
       * with the matching type argument in initialize, e.g. id 4 with OkHttpClient; a mismatch
       * would surface as a ClassCastException at the caller.
       */
      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.prirolin.peats.peats.data.repository.ActionRepository 
          return (T) new ActionRepository();

          case 1: // com.prirolin.peats.base.utils.DataStoreManager 
          // DataStoreManager comes straight from DIDataStoreModule with no other inputs.
          return (T) DIDataStoreModule_ProvideDataStoreFactory.provideDataStore(singletonCImpl.dIDataStoreModule);

          case 2: // com.prirolin.peats.peats.data.remote.service.DefaultNetApi 
          // DefaultNetApi needs Retrofit; the get() call here may trigger building Retrofit and
          // OkHttpClient on first use.
          return (T) DIPeatsNetServiceModule_ProvidePeatsNetApiServiceFactory.providePeatsNetApiService(singletonCImpl.dIPeatsNetServiceModule, singletonCImpl.provideMainRetrofitProvider.get());

          case 3: // retrofit2.Retrofit 
          // Retrofit is built from the cached OkHttpClient, so all three net APIs end up on one
          // client.
          return (T) DINetworkModule_ProvideMainRetrofitFactory.provideMainRetrofit(singletonCImpl.dINetworkModule, singletonCImpl.provideOkHttpClientProvider.get());

          case 4: // okhttp3.OkHttpClient 
          // OkHttpClient needs only the network module.
          return (T) DINetworkModule_ProvideOkHttpClientFactory.provideOkHttpClient(singletonCImpl.dINetworkModule);

          case 5: // com.prirolin.peats.peats.data.room.HistoryDeviceDao 
          // The DAO is produced from the module and the application Context directly; this case
          // does not go through the id 20 database provider.
          return (T) DIDatabaseModule_ProvideHistoryDeviceDaoFactory.provideHistoryDeviceDao(singletonCImpl.dIDatabaseModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 6: // com.prirolin.peats.peats.data.remote.service.AccountNetApi 
          // AccountNetApi is built from the same cached Retrofit as DefaultNetApi.
          return (T) DIPeatsNetServiceModule_ProvideAccountNetServiceFactory.provideAccountNetService(singletonCImpl.dIPeatsNetServiceModule, singletonCImpl.provideMainRetrofitProvider.get());

          case 7: // com.prirolin.peats.peats.data.remote.service.EqNetApi 
          // EqNetApi likewise reuses the shared Retrofit.
          return (T) DIPeatsNetServiceModule_ProvideEqNetApiFactory.provideEqNetApi(singletonCImpl.dIPeatsNetServiceModule, singletonCImpl.provideMainRetrofitProvider.get());

          case 8: // com.prirolin.peats.peats.data.room.EqDao 
          // EqDao follows the same pattern as HistoryDeviceDao, again without using the id 20
          // database provider.
          return (T) DIDatabaseModule_ProvideEqDaoFactory.provideEqDao(singletonCImpl.dIDatabaseModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 9: // com.prirolin.peats.peats.di.factory.DeviceInfoFactory 
          // DeviceInfoFactory needs only the device module.
          return (T) DIDeviceModule_ProvideDeviceInfoFactoryFactory.provideDeviceInfoFactory(singletonCImpl.dIDeviceModule);

          case 10: // com.prirolin.peats.peats.doman.CheckAppCompatibilityUseCase 
          // CheckAppCompatibilityUseCase receives a HistoryDeviceRepository from
          // historyDeviceRepository(); since this binding is cached, that one repository lives as
          // long as the singleton.
          return (T) new CheckAppCompatibilityUseCase(singletonCImpl.historyDeviceRepository(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 11: // com.prirolin.peats.peats.data.bluetooth.ota.BesOtaModel 
          // BesOtaModel needs only the application Context.
          return (T) new BesOtaModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 12: // com.prirolin.peats.peats.data.repository.earbudfit.IEarbudFitRepository 
          // IEarbudFitRepository gathers five inputs: the cached ChipSchemeEnum, DataStoreManager
          // and DeviceInfoFactory, the Context, and an IO dispatcher requested from the dispatcher
          // module at this moment.
          return (T) DataModule_ProvideEarbudFitRepositoryFactory.provideEarbudFitRepository(singletonCImpl.dataModule, singletonCImpl.getChipSchemeEnumProvider.get(), singletonCImpl.provideDataStoreProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), DIDispatcherModule_ProvideIODispatcherFactory.provideIODispatcher(singletonCImpl.dIDispatcherModule), singletonCImpl.provideDeviceInfoFactoryProvider.get());

          case 13: // com.prirolin.peats.peats.data.enums.ChipSchemeEnum 
          // The chip scheme is computed from the DataStoreManager, so that binding is built first
          // if it does not exist yet.
          return (T) DataModule_GetChipSchemeEnumFactory.getChipSchemeEnum(singletonCImpl.dataModule, singletonCImpl.provideDataStoreProvider.get());

          case 14: // com.prirolin.peats.peats.data.repository.findheadphones.FindHeadphonesRepository 
          // FindHeadphonesRepository takes the shared DataStoreManager and DeviceInfoFactory
          // through its constructor.
          return (T) new FindHeadphonesRepository(singletonCImpl.provideDataStoreProvider.get(), singletonCImpl.provideDeviceInfoFactoryProvider.get());

          case 15: // com.prirolin.peats.peats.data.repository.findheadphones.MapRepository 
          // MapRepository takes the DataStoreManager and the Context; it is shared by the
          // FindHeadphones, HistoryDevice and Home view models.
          return (T) new MapRepository(singletonCImpl.provideDataStoreProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 16: // com.prirolin.peats.peats.data.repository.findheadphones.LocationRepository 
          // LocationRepository takes four constructor arguments, including a ChinaBaiduKeyConfig
          // created with new right here, and then gets DefaultNetApi by field injection. Because
          // the result is cached, that config object is created once per singleton.
          return (T) singletonCImpl.injectLocationRepository(LocationRepository_Factory.newInstance(singletonCImpl.provideDataStoreProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.actionRepositoryProvider.get(), new ChinaBaiduKeyConfig()));

          case 17: // com.prirolin.peats.peats.data.repository.HomeRepository 
          // HomeRepository gets DataStoreManager and an IO dispatcher by constructor and
          // DefaultNetApi by field; being cached, it is the same object for every HomeViewModel.
          return (T) singletonCImpl.injectHomeRepository(HomeRepository_Factory.newInstance(singletonCImpl.provideDataStoreProvider.get(), DIDispatcherModule_ProvideIODispatcherFactory.provideIODispatcher(singletonCImpl.dIDispatcherModule)));

          case 18: // com.prirolin.peats.peats.doman.GetIsDolbySupportedUseCase 
          // GetIsDolbySupportedUseCase needs only the Context.
          return (T) new GetIsDolbySupportedUseCase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 19: // com.prirolin.peats.peats.doman.ManageAncEnvAdaptiveUseCase 
          // ManageAncEnvAdaptiveUseCase takes the shared DeviceInfoFactory and DataStoreManager.
          return (T) new ManageAncEnvAdaptiveUseCase(singletonCImpl.provideDeviceInfoFactoryProvider.get(), singletonCImpl.provideDataStoreProvider.get());

          case 20: // com.prirolin.peats.peats.data.room.DefaultDatabase 
          // DefaultDatabase is built from the database module and the Context.
          return (T) DIDatabaseModule_ProvideDatabaseFactory.provideDatabase(singletonCImpl.dIDatabaseModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // Reached only by an id without a case, e.g. a provider created with 21; the id goes
          // into the AssertionError message.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Builder for the retained-activity component; a SavedStateHandleHolder must be set before
   * build().
   */
  private static final class ActivityRetainedCBuilder implements PeatsApplication_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    /**
     * Rejects null at once and returns this builder for chaining.
     */
    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    /**
     * Fails if savedStateHandleHolder was never set, then creates a component tied to the
     * singleton given to this builder.
     */
    @Override
    public PeatsApplication_HiltComponents.ActivityRetainedC build() {
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  /**
   * Retained-activity component. It owns one scoped binding, ActivityRetainedLifecycle, and passes
   * itself and the singleton to activity and view model builders so both levels stay reachable.
   */
  private static final class ActivityRetainedCImpl extends PeatsApplication_HiltComponents.ActivityRetainedC {
    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private final SingletonCImpl singletonCImpl;

    /**
     * DoubleCheck makes the lifecycle unique per retained component instance, not per app: two
     * retained components produce two lifecycles.
     */
    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      initialize(savedStateHandleHolderParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // Id 0 is the only case defined in this component's SwitchingProvider.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    /**
     * New activity builder per call; every activity component built from it shares this retained
     * component.
     */
    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * Returns the same lifecycle on every call to this component, building it on the first.
     */
    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Same id-switch scheme as the singleton's provider, limited to this component's single
     * binding.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          // The lifecycle comes from Hilt's lifecycle module factory, which takes no arguments.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          // Any id other than 0 throws.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Builder for per-activity components; the Activity must be set before build().
   */
  private static final class ActivityCBuilder implements PeatsApplication_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    /**
     * Rejects null and returns this builder for chaining.
     */
    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    /**
     * Fails if no Activity was given, then creates the component under the stored singleton and
     * retained component.
     */
    @Override
    public PeatsApplication_HiltComponents.ActivityC build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Per-activity component without scoped bindings of its own; it injects MainActivity, publishes
   * the set of view model keys, and hands out builders for fragment, view and view model
   * components.
   */
  private static final class ActivityCImpl extends PeatsApplication_HiltComponents.ActivityC {
    private final ActivityCImpl activityCImpl = this;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    /**
     * Fills MainActivity's injected fields through injectMainActivity2.
     */
    @Override
    public void injectMainActivity(MainActivity mainActivity) {
      injectMainActivity2(mainActivity);
    }

    /**
     * Pairs the view model key map with a new ViewModelCBuilder; both are rebuilt on every call,
     * since nothing in this component caches the result.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    /**
     * Builds one entry per view model class, 33 in all, matching the capacity given to
     * newMapBuilder. Keys are fully qualified class names held as strings, and LazyClassKeyMap
     * lets callers look them up with a Class; the Boolean values come from each view model's
     * KeyModule.
     */
    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // Adding a view model means adding a put here, a matching string in both
      // LazyClassKeyProvider tables, and a provider in ViewModelCImpl's map, each with the same
      // class name.
      return LazyClassKeyMap.<Boolean>of(MapBuilder.<String, Boolean>newMapBuilder(33).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_AboutViewModel, AboutViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_AccountSecurityViewModel, AccountSecurityViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_AdaptiveEqResultViewModel, AdaptiveEqResultViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_AppGuideViewModel, AppGuideViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_CommonProblemViewModel, CommonProblemViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_ConnectionGuideViewModel, ConnectionGuideViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_ContactUsViewModel, ContactUsViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_CustomKeyViewModel, CustomKeyViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_CustomerServiceViewModel, CustomerServiceViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_CustomizeEqViewModel, CustomizeEqViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_DebugViewModel, DebugViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_DeviceInfoViewModel, DeviceInfoViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_EarbudFitViewModel, EarbudFitViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_EqAdaptationTestViewModel, EqAdaptationTestViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_EqViewModel, EqViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_FeedbackViewModel, FeedbackViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_FindHeadphonesViewModel, FindHeadphonesViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_HistoryDeviceViewModel, HistoryDeviceViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_HomeViewModel, HomeViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_LanguageViewModel, LanguageViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_LoginViewModel, LoginViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_MainViewModel, MainViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_MallScreenViewModel, MallScreenViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_MeViewModel, MeViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_MoreFeatureViewModel, MoreFeatureViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_OtaUpgradeViewModel, OtaUpgradeViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_PersonalCenterViewModel, PersonalCenterViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_PrivacyViewModel, PrivacyViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_ProductManualViewModel, ProductManualViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_RegisterViewModel, RegisterViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_ResetPasswordViewModel, ResetPasswordViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_ScanNewDeviceScanViewModel, ScanNewDeviceScanViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_SettingViewModel, SettingViewModel_HiltModules.KeyModule.provide()).build());
    }

    /**
     * Another fresh ViewModelCBuilder with the same singleton and retained component as the one
     * inside getHiltInternalFactoryFactory.
     */
    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * Fragment builders receive this activity component too, so a fragment component can reach
     * activity-level methods.
     */
    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * View builders likewise receive all three ancestors.
     */
    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * MainActivity receives the shared DataStoreManager, the same object the repositories get.
     */
    private MainActivity injectMainActivity2(MainActivity instance) {
      MainActivity_MembersInjector.injectDataStore(instance, singletonCImpl.provideDataStoreProvider.get());
      return instance;
    }

    /**
     * String keys for getViewModelKeys; each must equal the class's getName() result exactly, or a
     * lookup by Class will not find the entry.
     */
    private static final class LazyClassKeyProvider {
      static String com_prirolin_peats_peats_ui_viewModel_AboutViewModel = "com.prirolin.peats.peats.ui.viewModel.AboutViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_AccountSecurityViewModel = "com.prirolin.peats.peats.ui.viewModel.AccountSecurityViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_AdaptiveEqResultViewModel = "com.prirolin.peats.peats.ui.viewModel.AdaptiveEqResultViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_AppGuideViewModel = "com.prirolin.peats.peats.ui.viewModel.AppGuideViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_CommonProblemViewModel = "com.prirolin.peats.peats.ui.viewModel.CommonProblemViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_ConnectionGuideViewModel = "com.prirolin.peats.peats.ui.viewModel.ConnectionGuideViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_ContactUsViewModel = "com.prirolin.peats.peats.ui.viewModel.ContactUsViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_CustomKeyViewModel = "com.prirolin.peats.peats.ui.viewModel.CustomKeyViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_CustomerServiceViewModel = "com.prirolin.peats.peats.ui.viewModel.CustomerServiceViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_CustomizeEqViewModel = "com.prirolin.peats.peats.ui.viewModel.CustomizeEqViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_DebugViewModel = "com.prirolin.peats.peats.ui.viewModel.DebugViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_DeviceInfoViewModel = "com.prirolin.peats.peats.ui.viewModel.DeviceInfoViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_EarbudFitViewModel = "com.prirolin.peats.peats.ui.viewModel.EarbudFitViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_EqAdaptationTestViewModel = "com.prirolin.peats.peats.ui.viewModel.EqAdaptationTestViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_EqViewModel = "com.prirolin.peats.peats.ui.viewModel.EqViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_FeedbackViewModel = "com.prirolin.peats.peats.ui.viewModel.FeedbackViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_FindHeadphonesViewModel = "com.prirolin.peats.peats.ui.viewModel.FindHeadphonesViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_HistoryDeviceViewModel = "com.prirolin.peats.peats.ui.viewModel.HistoryDeviceViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_HomeViewModel = "com.prirolin.peats.peats.ui.viewModel.HomeViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_LanguageViewModel = "com.prirolin.peats.peats.ui.viewModel.LanguageViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_LoginViewModel = "com.prirolin.peats.peats.ui.viewModel.LoginViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_MainViewModel = "com.prirolin.peats.peats.ui.viewModel.MainViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_MallScreenViewModel = "com.prirolin.peats.peats.ui.viewModel.MallScreenViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_MeViewModel = "com.prirolin.peats.peats.ui.viewModel.MeViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_MoreFeatureViewModel = "com.prirolin.peats.peats.ui.viewModel.MoreFeatureViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_OtaUpgradeViewModel = "com.prirolin.peats.peats.ui.viewModel.OtaUpgradeViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_PersonalCenterViewModel = "com.prirolin.peats.peats.ui.viewModel.PersonalCenterViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_PrivacyViewModel = "com.prirolin.peats.peats.ui.viewModel.PrivacyViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_ProductManualViewModel = "com.prirolin.peats.peats.ui.viewModel.ProductManualViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_RegisterViewModel = "com.prirolin.peats.peats.ui.viewModel.RegisterViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_ResetPasswordViewModel = "com.prirolin.peats.peats.ui.viewModel.ResetPasswordViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_ScanNewDeviceScanViewModel = "com.prirolin.peats.peats.ui.viewModel.ScanNewDeviceScanViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_SettingViewModel = "com.prirolin.peats.peats.ui.viewModel.SettingViewModel";

      AboutViewModel com_prirolin_peats_peats_ui_viewModel_AboutViewModel2;

      AccountSecurityViewModel com_prirolin_peats_peats_ui_viewModel_AccountSecurityViewModel2;

      AdaptiveEqResultViewModel com_prirolin_peats_peats_ui_viewModel_AdaptiveEqResultViewModel2;

      AppGuideViewModel com_prirolin_peats_peats_ui_viewModel_AppGuideViewModel2;

      CommonProblemViewModel com_prirolin_peats_peats_ui_viewModel_CommonProblemViewModel2;

      ConnectionGuideViewModel com_prirolin_peats_peats_ui_viewModel_ConnectionGuideViewModel2;

      ContactUsViewModel com_prirolin_peats_peats_ui_viewModel_ContactUsViewModel2;

      CustomKeyViewModel com_prirolin_peats_peats_ui_viewModel_CustomKeyViewModel2;

      CustomerServiceViewModel com_prirolin_peats_peats_ui_viewModel_CustomerServiceViewModel2;

      CustomizeEqViewModel com_prirolin_peats_peats_ui_viewModel_CustomizeEqViewModel2;

      DebugViewModel com_prirolin_peats_peats_ui_viewModel_DebugViewModel2;

      DeviceInfoViewModel com_prirolin_peats_peats_ui_viewModel_DeviceInfoViewModel2;

      EarbudFitViewModel com_prirolin_peats_peats_ui_viewModel_EarbudFitViewModel2;

      EqAdaptationTestViewModel com_prirolin_peats_peats_ui_viewModel_EqAdaptationTestViewModel2;

      EqViewModel com_prirolin_peats_peats_ui_viewModel_EqViewModel2;

      FeedbackViewModel com_prirolin_peats_peats_ui_viewModel_FeedbackViewModel2;

      FindHeadphonesViewModel com_prirolin_peats_peats_ui_viewModel_FindHeadphonesViewModel2;

      HistoryDeviceViewModel com_prirolin_peats_peats_ui_viewModel_HistoryDeviceViewModel2;

      HomeViewModel com_prirolin_peats_peats_ui_viewModel_HomeViewModel2;

      LanguageViewModel com_prirolin_peats_peats_ui_viewModel_LanguageViewModel2;

      LoginViewModel com_prirolin_peats_peats_ui_viewModel_LoginViewModel2;

      MainViewModel com_prirolin_peats_peats_ui_viewModel_MainViewModel2;

      MallScreenViewModel com_prirolin_peats_peats_ui_viewModel_MallScreenViewModel2;

      MeViewModel com_prirolin_peats_peats_ui_viewModel_MeViewModel2;

      MoreFeatureViewModel com_prirolin_peats_peats_ui_viewModel_MoreFeatureViewModel2;

      OtaUpgradeViewModel com_prirolin_peats_peats_ui_viewModel_OtaUpgradeViewModel2;

      PersonalCenterViewModel com_prirolin_peats_peats_ui_viewModel_PersonalCenterViewModel2;

      PrivacyViewModel com_prirolin_peats_peats_ui_viewModel_PrivacyViewModel2;

      ProductManualViewModel com_prirolin_peats_peats_ui_viewModel_ProductManualViewModel2;

      RegisterViewModel com_prirolin_peats_peats_ui_viewModel_RegisterViewModel2;

      ResetPasswordViewModel com_prirolin_peats_peats_ui_viewModel_ResetPasswordViewModel2;

      ScanNewDeviceScanViewModel com_prirolin_peats_peats_ui_viewModel_ScanNewDeviceScanViewModel2;

      SettingViewModel com_prirolin_peats_peats_ui_viewModel_SettingViewModel2;
    }

    /**
     * Builder for view components created under this activity; a View must be set.
     */
    private static final class ViewCBuilder implements PeatsApplication_HiltComponents.ViewC.Builder {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ActivityCImpl activityCImpl;

      private View view;

      private ViewCBuilder(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.activityCImpl = activityCImpl;
      }

      /**
       * Rejects null and returns this builder for chaining.
       */
      @Override
      public ViewCBuilder view(View view) {
        this.view = Preconditions.checkNotNull(view);
        return this;
      }

      /**
       * Fails when no View was given, then links the new component to the three ancestors.
       */
      @Override
      public PeatsApplication_HiltComponents.ViewC build() {
        Preconditions.checkBuilderRequirement(view, View.class);
        return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
      }
    }

    /**
     * View component; it stores its ancestors and declares no bindings of its own.
     */
    private static final class ViewCImpl extends PeatsApplication_HiltComponents.ViewC {
      private final ViewCImpl viewCImpl = this;

      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ActivityCImpl activityCImpl;

      private ViewCImpl(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl, View viewParam) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.activityCImpl = activityCImpl;


      }
    }

    /**
     * Builder for fragment components; the Fragment is required.
     */
    private static final class FragmentCBuilder implements PeatsApplication_HiltComponents.FragmentC.Builder {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ActivityCImpl activityCImpl;

      private Fragment fragment;

      private FragmentCBuilder(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.activityCImpl = activityCImpl;
      }

      /**
       * Rejects null and returns this builder for chaining.
       */
      @Override
      public FragmentCBuilder fragment(Fragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
        return this;
      }

      /**
       * Fails when no Fragment was given, then creates the component below this activity.
       */
      @Override
      public PeatsApplication_HiltComponents.FragmentC build() {
        Preconditions.checkBuilderRequirement(fragment, Fragment.class);
        return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
      }
    }

    /**
     * Fragment component. It adds no bindings; its view model factory comes from the activity, and
     * it can start view components attached to this fragment.
     */
    private static final class FragmentCImpl extends PeatsApplication_HiltComponents.FragmentC {
      private final FragmentCImpl fragmentCImpl = this;

      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ActivityCImpl activityCImpl;

      private FragmentCImpl(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
          Fragment fragmentParam) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.activityCImpl = activityCImpl;


      }

      /**
       * Delegates to the enclosing activity component, so fragments in one activity use the same
       * key set, with a new ViewModelCBuilder on every call.
       */
      @Override
      public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        return activityCImpl.getHiltInternalFactoryFactory();
      }

      /**
       * Passes itself so views built here have the fragment as an ancestor in addition to the
       * activity.
       */
      @Override
      public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
        return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
      }
    }

    /**
     * Builder for views that belong to a fragment; a View must be set.
     */
    private static final class ViewWithFragmentCBuilder implements PeatsApplication_HiltComponents.ViewWithFragmentC.Builder {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ActivityCImpl activityCImpl;

      private final FragmentCImpl fragmentCImpl;

      private View view;

      private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
          FragmentCImpl fragmentCImpl) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.activityCImpl = activityCImpl;
        this.fragmentCImpl = fragmentCImpl;
      }

      /**
       * Rejects null and returns this builder for chaining.
       */
      @Override
      public ViewWithFragmentCBuilder view(View view) {
        this.view = Preconditions.checkNotNull(view);
        return this;
      }

      /**
       * Fails when no View was given, then creates the component with all four ancestors.
       */
      @Override
      public PeatsApplication_HiltComponents.ViewWithFragmentC build() {
        Preconditions.checkBuilderRequirement(view, View.class);
        return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
      }
    }

    /**
     * View-with-fragment component holding its four ancestors; it declares no bindings.
     */
    private static final class ViewWithFragmentCImpl extends PeatsApplication_HiltComponents.ViewWithFragmentC {
      private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ActivityCImpl activityCImpl;

      private final FragmentCImpl fragmentCImpl;

      private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
          FragmentCImpl fragmentCImpl, View viewParam) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.activityCImpl = activityCImpl;
        this.fragmentCImpl = fragmentCImpl;


      }
    }
  }

  /**
   * Collects the two per-view-model inputs; both setters must be called before build(), in either
   * order.
   */
  private static final class ViewModelCBuilder implements PeatsApplication_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * SavedStateHandle for the view model being created, set through savedStateHandle(), which
     * rejects null.
     */
    private SavedStateHandle savedStateHandle;

    /**
     * Lifecycle for the view model being created; build() requires it as well.
     */
    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    /**
     * Checks both inputs in turn and throws on the first one missing, then creates a component for
     * one view model request.
     */
    @Override
    public PeatsApplication_HiltComponents.ViewModelC build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * View model component. Its providers are plain SwitchingProviders without DoubleCheck, so each
   * get() constructs a new view model along with new repositories from the helper methods below,
   * while shared objects come from singletonCImpl's memoized providers.
   */
  private static final class ViewModelCImpl extends PeatsApplication_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * One provider field per view model; all are filled in the constructor by initialize and
     * initialize2.
     */
    private Provider<AboutViewModel> aboutViewModelProvider;

    private Provider<AccountSecurityViewModel> accountSecurityViewModelProvider;

    private Provider<AdaptiveEqResultViewModel> adaptiveEqResultViewModelProvider;

    private Provider<AppGuideViewModel> appGuideViewModelProvider;

    private Provider<CommonProblemViewModel> commonProblemViewModelProvider;

    private Provider<ConnectionGuideViewModel> connectionGuideViewModelProvider;

    private Provider<ContactUsViewModel> contactUsViewModelProvider;

    private Provider<CustomKeyViewModel> customKeyViewModelProvider;

    private Provider<CustomerServiceViewModel> customerServiceViewModelProvider;

    private Provider<CustomizeEqViewModel> customizeEqViewModelProvider;

    private Provider<DebugViewModel> debugViewModelProvider;

    private Provider<DeviceInfoViewModel> deviceInfoViewModelProvider;

    private Provider<EarbudFitViewModel> earbudFitViewModelProvider;

    private Provider<EqAdaptationTestViewModel> eqAdaptationTestViewModelProvider;

    private Provider<EqViewModel> eqViewModelProvider;

    private Provider<FeedbackViewModel> feedbackViewModelProvider;

    private Provider<FindHeadphonesViewModel> findHeadphonesViewModelProvider;

    private Provider<HistoryDeviceViewModel> historyDeviceViewModelProvider;

    private Provider<HomeViewModel> homeViewModelProvider;

    private Provider<LanguageViewModel> languageViewModelProvider;

    private Provider<LoginViewModel> loginViewModelProvider;

    private Provider<MainViewModel> mainViewModelProvider;

    private Provider<MallScreenViewModel> mallScreenViewModelProvider;

    private Provider<MeViewModel> meViewModelProvider;

    private Provider<MoreFeatureViewModel> moreFeatureViewModelProvider;

    private Provider<OtaUpgradeViewModel> otaUpgradeViewModelProvider;

    private Provider<PersonalCenterViewModel> personalCenterViewModelProvider;

    private Provider<PrivacyViewModel> privacyViewModelProvider;

    private Provider<ProductManualViewModel> productManualViewModelProvider;

    private Provider<RegisterViewModel> registerViewModelProvider;

    private Provider<ResetPasswordViewModel> resetPasswordViewModelProvider;

    private Provider<ScanNewDeviceScanViewModel> scanNewDeviceScanViewModelProvider;

    private Provider<SettingViewModel> settingViewModelProvider;

    /**
     * Stores the two ancestors, then fills the provider fields in two passes; both must complete
     * before getHiltViewModelMap reads the fields, or the map would be given null providers.
     */
    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      initialize(savedStateHandleParam, viewModelLifecycleParam);
      initialize2(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * First pass: ids 0 to 24, About through MoreFeature. The id on each line must match the case
     * that constructs the same type in SwitchingProvider.get.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.aboutViewModelProvider = new SwitchingProvider<AboutViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.accountSecurityViewModelProvider = new SwitchingProvider<AccountSecurityViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.adaptiveEqResultViewModelProvider = new SwitchingProvider<AdaptiveEqResultViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.appGuideViewModelProvider = new SwitchingProvider<AppGuideViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.commonProblemViewModelProvider = new SwitchingProvider<CommonProblemViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.connectionGuideViewModelProvider = new SwitchingProvider<ConnectionGuideViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.contactUsViewModelProvider = new SwitchingProvider<ContactUsViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.customKeyViewModelProvider = new SwitchingProvider<CustomKeyViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.customerServiceViewModelProvider = new SwitchingProvider<CustomerServiceViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.customizeEqViewModelProvider = new SwitchingProvider<CustomizeEqViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.debugViewModelProvider = new SwitchingProvider<DebugViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.deviceInfoViewModelProvider = new SwitchingProvider<DeviceInfoViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.earbudFitViewModelProvider = new SwitchingProvider<EarbudFitViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.eqAdaptationTestViewModelProvider = new SwitchingProvider<EqAdaptationTestViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
      this.eqViewModelProvider = new SwitchingProvider<EqViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
      this.feedbackViewModelProvider = new SwitchingProvider<FeedbackViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
      this.findHeadphonesViewModelProvider = new SwitchingProvider<FindHeadphonesViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
      this.historyDeviceViewModelProvider = new SwitchingProvider<HistoryDeviceViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
      this.homeViewModelProvider = new SwitchingProvider<HomeViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
      this.languageViewModelProvider = new SwitchingProvider<LanguageViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
      this.loginViewModelProvider = new SwitchingProvider<LoginViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
      this.mainViewModelProvider = new SwitchingProvider<MainViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 21);
      this.mallScreenViewModelProvider = new SwitchingProvider<MallScreenViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 22);
      this.meViewModelProvider = new SwitchingProvider<MeViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 23);
      this.moreFeatureViewModelProvider = new SwitchingProvider<MoreFeatureViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 24);
    }

    /**
     * Second pass: ids 25 to 32, OtaUpgrade through Setting, following the same id-to-case rule.
     */
    @SuppressWarnings("unchecked")
    private void initialize2(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.otaUpgradeViewModelProvider = new SwitchingProvider<OtaUpgradeViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 25);
      this.personalCenterViewModelProvider = new SwitchingProvider<PersonalCenterViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 26);
      this.privacyViewModelProvider = new SwitchingProvider<PrivacyViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 27);
      this.productManualViewModelProvider = new SwitchingProvider<ProductManualViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 28);
      this.registerViewModelProvider = new SwitchingProvider<RegisterViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 29);
      this.resetPasswordViewModelProvider = new SwitchingProvider<ResetPasswordViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 30);
      this.scanNewDeviceScanViewModelProvider = new SwitchingProvider<ScanNewDeviceScanViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 31);
      this.settingViewModelProvider = new SwitchingProvider<SettingViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 32);
    }

    /**
     * Builds the class-to-provider map used to construct view models. Each call creates a new map
     * but reuses the same provider objects; the raw Provider casts let each typed provider be
     * stored where a Provider<ViewModel> is expected.
     */
    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      // Entry order mirrors getViewModelKeys, though lookups are by class name, so order does not
      // affect results.
      return LazyClassKeyMap.<javax.inject.Provider<ViewModel>>of(MapBuilder.<String, javax.inject.Provider<ViewModel>>newMapBuilder(33).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_AboutViewModel, ((Provider) aboutViewModelProvider)).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_AccountSecurityViewModel, ((Provider) accountSecurityViewModelProvider)).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_AdaptiveEqResultViewModel, ((Provider) adaptiveEqResultViewModelProvider)).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_AppGuideViewModel, ((Provider) appGuideViewModelProvider)).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_CommonProblemViewModel, ((Provider) commonProblemViewModelProvider)).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_ConnectionGuideViewModel, ((Provider) connectionGuideViewModelProvider)).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_ContactUsViewModel, ((Provider) contactUsViewModelProvider)).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_CustomKeyViewModel, ((Provider) customKeyViewModelProvider)).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_CustomerServiceViewModel, ((Provider) customerServiceViewModelProvider)).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_CustomizeEqViewModel, ((Provider) customizeEqViewModelProvider)).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_DebugViewModel, ((Provider) debugViewModelProvider)).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_DeviceInfoViewModel, ((Provider) deviceInfoViewModelProvider)).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_EarbudFitViewModel, ((Provider) earbudFitViewModelProvider)).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_EqAdaptationTestViewModel, ((Provider) eqAdaptationTestViewModelProvider)).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_EqViewModel, ((Provider) eqViewModelProvider)).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_FeedbackViewModel, ((Provider) feedbackViewModelProvider)).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_FindHeadphonesViewModel, ((Provider) findHeadphonesViewModelProvider)).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_HistoryDeviceViewModel, ((Provider) historyDeviceViewModelProvider)).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_HomeViewModel, ((Provider) homeViewModelProvider)).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_LanguageViewModel, ((Provider) languageViewModelProvider)).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_LoginViewModel, ((Provider) loginViewModelProvider)).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_MainViewModel, ((Provider) mainViewModelProvider)).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_MallScreenViewModel, ((Provider) mallScreenViewModelProvider)).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_MeViewModel, ((Provider) meViewModelProvider)).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_MoreFeatureViewModel, ((Provider) moreFeatureViewModelProvider)).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_OtaUpgradeViewModel, ((Provider) otaUpgradeViewModelProvider)).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_PersonalCenterViewModel, ((Provider) personalCenterViewModelProvider)).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_PrivacyViewModel, ((Provider) privacyViewModelProvider)).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_ProductManualViewModel, ((Provider) productManualViewModelProvider)).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_RegisterViewModel, ((Provider) registerViewModelProvider)).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_ResetPasswordViewModel, ((Provider) resetPasswordViewModelProvider)).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_ScanNewDeviceScanViewModel, ((Provider) scanNewDeviceScanViewModelProvider)).put(LazyClassKeyProvider.com_prirolin_peats_peats_ui_viewModel_SettingViewModel, ((Provider) settingViewModelProvider)).build());
    }

    /**
     * Empty map, so no assisted-injection view models are registered here.
     */
    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      return Collections.<Class<?>, Object>emptyMap();
    }

    /**
     * Adds AccountNetApi to an AccountSecurityRepository after its constructor has run.
     */
    private AccountSecurityRepository injectAccountSecurityRepository(
        AccountSecurityRepository instance) {
      AccountSecurityRepository_MembersInjector.injectApi(instance, singletonCImpl.provideAccountNetServiceProvider.get());
      return instance;
    }

    /**
     * AppGuideRepository takes both its dependencies by constructor, so no injector step follows;
     * each call builds a new one.
     */
    private AppGuideRepository appGuideRepository() {
      return new AppGuideRepository(singletonCImpl.provideDataStoreProvider.get(), singletonCImpl.providePeatsNetApiServiceProvider.get());
    }

    /**
     * Builds its EqRepository with its own eqRepository() call, separate from the one
     * HomeViewModel makes, so the use case and the view model hold distinct repository objects
     * that share the same cached API, DAO and DataStoreManager.
     */
    private CoveProDydDynamicBassUseCase coveProDydDynamicBassUseCase() {
      return new CoveProDydDynamicBassUseCase(eqRepository(), singletonCImpl.provideDataStoreProvider.get(), singletonCImpl.provideDeviceInfoFactoryProvider.get(), DIDispatcherModule_ProvideIODispatcherFactory.provideIODispatcher(singletonCImpl.dIDispatcherModule));
    }

    /**
     * EqRepository receives EqNetApi and EqDao by field injection, after DataStoreManager and an
     * IO dispatcher were passed to its constructor.
     */
    private EqRepository injectEqRepository(EqRepository instance) {
      EqRepository_MembersInjector.injectApi(instance, singletonCImpl.provideEqNetApiProvider.get());
      EqRepository_MembersInjector.injectDao(instance, singletonCImpl.provideEqDaoProvider.get());
      return instance;
    }

    /**
     * Adds DefaultNetApi to an OnlineServiceRepository created without constructor arguments.
     */
    private OnlineServiceRepository injectOnlineServiceRepository(
        OnlineServiceRepository instance) {
      OnlineServiceRepository_MembersInjector.injectApi(instance, singletonCImpl.providePeatsNetApiServiceProvider.get());
      return instance;
    }

    /**
     * Wraps the singleton BesOtaModel provider in a Lazy, so creating an OtaModuleFactory does not
     * create the model; each call makes a new factory, and all of them reach the one cached model.
     */
    private OtaModuleFactory otaModuleFactory() {
      return new OtaModuleFactory(DoubleCheck.lazy(singletonCImpl.besOtaModelProvider));
    }

    /**
     * Adds DefaultNetApi to a FeedbackRepository that already holds the DataStoreManager.
     */
    private FeedbackRepository injectFeedbackRepository(FeedbackRepository instance) {
      FeedbackRepository_MembersInjector.injectApi(instance, singletonCImpl.providePeatsNetApiServiceProvider.get());
      return instance;
    }

    /**
     * Adds DefaultNetApi to a PrivacyRepository created without constructor arguments.
     */
    private PrivacyRepository injectPrivacyRepository(PrivacyRepository instance) {
      PrivacyRepository_MembersInjector.injectApi(instance, singletonCImpl.providePeatsNetApiServiceProvider.get());
      return instance;
    }

    /**
     * Adds DefaultNetApi to a MoreFeatureRepository that already holds DeviceInfoFactory and
     * DataStoreManager.
     */
    private MoreFeatureRepository injectMoreFeatureRepository(MoreFeatureRepository instance) {
      MoreFeatureRepository_MembersInjector.injectApi(instance, singletonCImpl.providePeatsNetApiServiceProvider.get());
      return instance;
    }

    /**
     * PersonalCenterRepository gets two APIs by field injection: AccountNetApi and DefaultNetApi,
     * both from the shared Retrofit.
     */
    private PersonalCenterRepository injectPersonalCenterRepository(
        PersonalCenterRepository instance) {
      PersonalCenterRepository_MembersInjector.injectApi(instance, singletonCImpl.provideAccountNetServiceProvider.get());
      PersonalCenterRepository_MembersInjector.injectDefaultApi(instance, singletonCImpl.providePeatsNetApiServiceProvider.get());
      return instance;
    }

    /**
     * Adds DefaultNetApi to a VersionRepository; used by AboutViewModel and MainViewModel.
     */
    private VersionRepository injectVersionRepository(VersionRepository instance) {
      VersionRepository_MembersInjector.injectApi(instance, singletonCImpl.providePeatsNetApiServiceProvider.get());
      return instance;
    }

    /**
     * Adds AccountNetApi to a LoginRepository; used by the Login and Register view models.
     */
    private LoginRepository injectLoginRepository(LoginRepository instance) {
      LoginRepository_MembersInjector.injectApi(instance, singletonCImpl.provideAccountNetServiceProvider.get());
      return instance;
    }

    /**
     * Adds DefaultNetApi to a MeRepository.
     */
    private MeRepository injectMeRepository(MeRepository instance) {
      MeRepository_MembersInjector.injectApi(instance, singletonCImpl.providePeatsNetApiServiceProvider.get());
      return instance;
    }

    /**
     * DebugRepository is built directly with DataStoreManager and DeviceInfoFactory; nothing
     * caches it, so each DebugViewModel gets its own.
     */
    private DebugRepository debugRepository() {
      return new DebugRepository(singletonCImpl.provideDataStoreProvider.get(), singletonCImpl.provideDeviceInfoFactoryProvider.get());
    }

    /**
     * No constructor arguments; only the DefaultNetApi field is injected. About, ContactUs, Login,
     * Privacy and Register view models each get a separate instance.
     */
    private PrivacyRepository privacyRepository() {
      return injectPrivacyRepository(PrivacyRepository_Factory.newInstance());
    }

    /**
     * Adds AccountNetApi to a RegisterRepository.
     */
    private RegisterRepository injectRegisterRepository(RegisterRepository instance) {
      RegisterRepository_MembersInjector.injectApi(instance, singletonCImpl.provideAccountNetServiceProvider.get());
      return instance;
    }

    /**
     * Creates RegisterRepository without constructor arguments, then injects its API field.
     */
    private RegisterRepository registerRepository() {
      return injectRegisterRepository(RegisterRepository_Factory.newInstance());
    }

    /**
     * Adds AccountNetApi to a ResetPasswordRepository.
     */
    private ResetPasswordRepository injectResetPasswordRepository(
        ResetPasswordRepository instance) {
      ResetPasswordRepository_MembersInjector.injectApi(instance, singletonCImpl.provideAccountNetServiceProvider.get());
      return instance;
    }

    /**
     * AccountSecurityRepository takes DataStoreManager and HistoryDeviceDao by constructor and
     * AccountNetApi by field.
     */
    private AccountSecurityRepository accountSecurityRepository() {
      return injectAccountSecurityRepository(AccountSecurityRepository_Factory.newInstance(singletonCImpl.provideDataStoreProvider.get(), singletonCImpl.provideHistoryDeviceDaoProvider.get()));
    }

    /**
     * Creates VersionRepository without constructor arguments, then injects its API field.
     */
    private VersionRepository versionRepository() {
      return injectVersionRepository(VersionRepository_Factory.newInstance());
    }

    /**
     * Two-step build of EqRepository, called from the AdaptiveEqResult, CustomizeEq,
     * EqAdaptationTest, Eq and Home view model cases and from coveProDydDynamicBassUseCase; each
     * call yields its own repository.
     */
    private EqRepository eqRepository() {
      return injectEqRepository(EqRepository_Factory.newInstance(singletonCImpl.provideDataStoreProvider.get(), DIDispatcherModule_ProvideIODispatcherFactory.provideIODispatcher(singletonCImpl.dIDispatcherModule)));
    }

    /**
     * Uses singletonCImpl.logReportRepository(), so each ScanNewDeviceScanViewModel gets a new
     * LogReportRepository inside its use case.
     */
    private BTScanConnLogReportUseCase bTScanConnLogReportUseCase() {
      return new BTScanConnLogReportUseCase(singletonCImpl.logReportRepository(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));
    }

    /**
     * Creates LoginRepository without constructor arguments, then injects AccountNetApi.
     */
    private LoginRepository loginRepository() {
      return injectLoginRepository(LoginRepository_Factory.newInstance());
    }

    /**
     * OtaUpgradeRepository gets a new OtaModuleFactory, the shared DeviceInfoFactory and
     * DataStoreManager by constructor, then DefaultNetApi by field; the DeviceInfo, Home and
     * OtaUpgrade view models each build their own.
     */
    private OtaUpgradeRepository otaUpgradeRepository() {
      return injectOtaUpgradeRepository(OtaUpgradeRepository_Factory.newInstance(otaModuleFactory(), singletonCImpl.provideDeviceInfoFactoryProvider.get(), singletonCImpl.provideDataStoreProvider.get()));
    }

    /**
     * ResetPasswordRepository takes DataStoreManager by constructor and AccountNetApi by field.
     */
    private ResetPasswordRepository resetPasswordRepository() {
      return injectResetPasswordRepository(ResetPasswordRepository_Factory.newInstance(singletonCImpl.provideDataStoreProvider.get()));
    }

    /**
     * Adds DefaultNetApi to an OtaUpgradeRepository after constructor injection.
     */
    private OtaUpgradeRepository injectOtaUpgradeRepository(OtaUpgradeRepository instance) {
      OtaUpgradeRepository_MembersInjector.injectApi(instance, singletonCImpl.providePeatsNetApiServiceProvider.get());
      return instance;
    }

    /**
     * Creates OnlineServiceRepository without constructor arguments, then injects its API field.
     */
    private OnlineServiceRepository onlineServiceRepository() {
      return injectOnlineServiceRepository(OnlineServiceRepository_Factory.newInstance());
    }

    /**
     * Used by both FeedbackViewModel and ProductManualViewModel, each receiving a separate
     * FeedbackRepository.
     */
    private FeedbackRepository feedbackRepository() {
      return injectFeedbackRepository(FeedbackRepository_Factory.newInstance(singletonCImpl.provideDataStoreProvider.get()));
    }

    /**
     * PersonalCenterRepository takes DataStoreManager by constructor and both APIs by field.
     */
    private PersonalCenterRepository personalCenterRepository() {
      return injectPersonalCenterRepository(PersonalCenterRepository_Factory.newInstance(singletonCImpl.provideDataStoreProvider.get()));
    }

    /**
     * MoreFeatureRepository takes DeviceInfoFactory and DataStoreManager in that order, then
     * DefaultNetApi by field.
     */
    private MoreFeatureRepository moreFeatureRepository() {
      return injectMoreFeatureRepository(MoreFeatureRepository_Factory.newInstance(singletonCImpl.provideDeviceInfoFactoryProvider.get(), singletonCImpl.provideDataStoreProvider.get()));
    }

    /**
     * Creates MeRepository without constructor arguments, then injects DefaultNetApi.
     */
    private MeRepository meRepository() {
      return injectMeRepository(MeRepository_Factory.newInstance());
    }

    /**
     * String keys for getHiltViewModelMap, listed in a different order from ActivityCImpl's table;
     * order does not matter because entries are matched by name, but each string must still equal
     * its class's name.
     */
    private static final class LazyClassKeyProvider {
      static String com_prirolin_peats_peats_ui_viewModel_LoginViewModel = "com.prirolin.peats.peats.ui.viewModel.LoginViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_FindHeadphonesViewModel = "com.prirolin.peats.peats.ui.viewModel.FindHeadphonesViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_SettingViewModel = "com.prirolin.peats.peats.ui.viewModel.SettingViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_FeedbackViewModel = "com.prirolin.peats.peats.ui.viewModel.FeedbackViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_ProductManualViewModel = "com.prirolin.peats.peats.ui.viewModel.ProductManualViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_DeviceInfoViewModel = "com.prirolin.peats.peats.ui.viewModel.DeviceInfoViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_CommonProblemViewModel = "com.prirolin.peats.peats.ui.viewModel.CommonProblemViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_EqViewModel = "com.prirolin.peats.peats.ui.viewModel.EqViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_CustomizeEqViewModel = "com.prirolin.peats.peats.ui.viewModel.CustomizeEqViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_ConnectionGuideViewModel = "com.prirolin.peats.peats.ui.viewModel.ConnectionGuideViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_LanguageViewModel = "com.prirolin.peats.peats.ui.viewModel.LanguageViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_AboutViewModel = "com.prirolin.peats.peats.ui.viewModel.AboutViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_OtaUpgradeViewModel = "com.prirolin.peats.peats.ui.viewModel.OtaUpgradeViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_MainViewModel = "com.prirolin.peats.peats.ui.viewModel.MainViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_CustomKeyViewModel = "com.prirolin.peats.peats.ui.viewModel.CustomKeyViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_AdaptiveEqResultViewModel = "com.prirolin.peats.peats.ui.viewModel.AdaptiveEqResultViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_MallScreenViewModel = "com.prirolin.peats.peats.ui.viewModel.MallScreenViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_PrivacyViewModel = "com.prirolin.peats.peats.ui.viewModel.PrivacyViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_RegisterViewModel = "com.prirolin.peats.peats.ui.viewModel.RegisterViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_EqAdaptationTestViewModel = "com.prirolin.peats.peats.ui.viewModel.EqAdaptationTestViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_EarbudFitViewModel = "com.prirolin.peats.peats.ui.viewModel.EarbudFitViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_HistoryDeviceViewModel = "com.prirolin.peats.peats.ui.viewModel.HistoryDeviceViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_MeViewModel = "com.prirolin.peats.peats.ui.viewModel.MeViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_ScanNewDeviceScanViewModel = "com.prirolin.peats.peats.ui.viewModel.ScanNewDeviceScanViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_PersonalCenterViewModel = "com.prirolin.peats.peats.ui.viewModel.PersonalCenterViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_AppGuideViewModel = "com.prirolin.peats.peats.ui.viewModel.AppGuideViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_HomeViewModel = "com.prirolin.peats.peats.ui.viewModel.HomeViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_ContactUsViewModel = "com.prirolin.peats.peats.ui.viewModel.ContactUsViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_AccountSecurityViewModel = "com.prirolin.peats.peats.ui.viewModel.AccountSecurityViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_CustomerServiceViewModel = "com.prirolin.peats.peats.ui.viewModel.CustomerServiceViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_MoreFeatureViewModel = "com.prirolin.peats.peats.ui.viewModel.MoreFeatureViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_ResetPasswordViewModel = "com.prirolin.peats.peats.ui.viewModel.ResetPasswordViewModel";

      static String com_prirolin_peats_peats_ui_viewModel_DebugViewModel = "com.prirolin.peats.peats.ui.viewModel.DebugViewModel";

      AboutViewModel com_prirolin_peats_peats_ui_viewModel_AboutViewModel2;

      AccountSecurityViewModel com_prirolin_peats_peats_ui_viewModel_AccountSecurityViewModel2;

      AdaptiveEqResultViewModel com_prirolin_peats_peats_ui_viewModel_AdaptiveEqResultViewModel2;

      AppGuideViewModel com_prirolin_peats_peats_ui_viewModel_AppGuideViewModel2;

      CommonProblemViewModel com_prirolin_peats_peats_ui_viewModel_CommonProblemViewModel2;

      ConnectionGuideViewModel com_prirolin_peats_peats_ui_viewModel_ConnectionGuideViewModel2;

      ContactUsViewModel com_prirolin_peats_peats_ui_viewModel_ContactUsViewModel2;

      CustomKeyViewModel com_prirolin_peats_peats_ui_viewModel_CustomKeyViewModel2;

      CustomerServiceViewModel com_prirolin_peats_peats_ui_viewModel_CustomerServiceViewModel2;

      CustomizeEqViewModel com_prirolin_peats_peats_ui_viewModel_CustomizeEqViewModel2;

      DebugViewModel com_prirolin_peats_peats_ui_viewModel_DebugViewModel2;

      DeviceInfoViewModel com_prirolin_peats_peats_ui_viewModel_DeviceInfoViewModel2;

      EarbudFitViewModel com_prirolin_peats_peats_ui_viewModel_EarbudFitViewModel2;

      EqAdaptationTestViewModel com_prirolin_peats_peats_ui_viewModel_EqAdaptationTestViewModel2;

      EqViewModel com_prirolin_peats_peats_ui_viewModel_EqViewModel2;

      FeedbackViewModel com_prirolin_peats_peats_ui_viewModel_FeedbackViewModel2;

      FindHeadphonesViewModel com_prirolin_peats_peats_ui_viewModel_FindHeadphonesViewModel2;

      HistoryDeviceViewModel com_prirolin_peats_peats_ui_viewModel_HistoryDeviceViewModel2;

      HomeViewModel com_prirolin_peats_peats_ui_viewModel_HomeViewModel2;

      LanguageViewModel com_prirolin_peats_peats_ui_viewModel_LanguageViewModel2;

      LoginViewModel com_prirolin_peats_peats_ui_viewModel_LoginViewModel2;

      MainViewModel com_prirolin_peats_peats_ui_viewModel_MainViewModel2;

      MallScreenViewModel com_prirolin_peats_peats_ui_viewModel_MallScreenViewModel2;

      MeViewModel com_prirolin_peats_peats_ui_viewModel_MeViewModel2;

      MoreFeatureViewModel com_prirolin_peats_peats_ui_viewModel_MoreFeatureViewModel2;

      OtaUpgradeViewModel com_prirolin_peats_peats_ui_viewModel_OtaUpgradeViewModel2;

      PersonalCenterViewModel com_prirolin_peats_peats_ui_viewModel_PersonalCenterViewModel2;

      PrivacyViewModel com_prirolin_peats_peats_ui_viewModel_PrivacyViewModel2;

      ProductManualViewModel com_prirolin_peats_peats_ui_viewModel_ProductManualViewModel2;

      RegisterViewModel com_prirolin_peats_peats_ui_viewModel_RegisterViewModel2;

      ResetPasswordViewModel com_prirolin_peats_peats_ui_viewModel_ResetPasswordViewModel2;

      ScanNewDeviceScanViewModel com_prirolin_peats_peats_ui_viewModel_ScanNewDeviceScanViewModel2;

      SettingViewModel com_prirolin_peats_peats_ui_viewModel_SettingViewModel2;
    }

    /**
     * View model provider keyed by ids 0 to 32; it holds all three ancestors so a case can draw on
     * singleton providers or on this component's repository helpers.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      /**
       * Every call constructs a new object; nothing in this method stores the result.
       */
      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.prirolin.peats.peats.ui.viewModel.AboutViewModel 
          // AboutViewModel gets two new repositories from this component, the shared
          // ActionRepository and a new LogReportRepository from the singleton.
          return (T) new AboutViewModel(viewModelCImpl.privacyRepository(), viewModelCImpl.versionRepository(), singletonCImpl.actionRepositoryProvider.get(), singletonCImpl.logReportRepository());

          case 1: // com.prirolin.peats.peats.ui.viewModel.AccountSecurityViewModel 
          // AccountSecurityViewModel takes an IO dispatcher first, then a new
          // AccountSecurityRepository and the shared ActionRepository.
          return (T) new AccountSecurityViewModel(DIDispatcherModule_ProvideIODispatcherFactory.provideIODispatcher(singletonCImpl.dIDispatcherModule), viewModelCImpl.accountSecurityRepository(), singletonCImpl.actionRepositoryProvider.get());

          case 2: // com.prirolin.peats.peats.ui.viewModel.AdaptiveEqResultViewModel 
          // AdaptiveEqResultViewModel gets a new EqRepository and, separately, the shared EqDao
          // that the repository also holds through field injection.
          return (T) new AdaptiveEqResultViewModel(viewModelCImpl.eqRepository(), singletonCImpl.provideEqDaoProvider.get(), singletonCImpl.actionRepositoryProvider.get(), singletonCImpl.provideDeviceInfoFactoryProvider.get(), DIDispatcherModule_ProvideIODispatcherFactory.provideIODispatcher(singletonCImpl.dIDispatcherModule));

          case 3: // com.prirolin.peats.peats.ui.viewModel.AppGuideViewModel 
          // AppGuideViewModel gets a new AppGuideRepository and the shared ActionRepository.
          return (T) new AppGuideViewModel(viewModelCImpl.appGuideRepository(), singletonCImpl.actionRepositoryProvider.get());

          case 4: // com.prirolin.peats.peats.ui.viewModel.CommonProblemViewModel 
          // CommonProblemViewModel depends only on the shared ActionRepository.
          return (T) new CommonProblemViewModel(singletonCImpl.actionRepositoryProvider.get());

          case 5: // com.prirolin.peats.peats.ui.viewModel.ConnectionGuideViewModel 
          // ConnectionGuideViewModel gets the cached CheckAppCompatibilityUseCase, so all its
          // instances share that use case and the HistoryDeviceRepository inside it.
          return (T) new ConnectionGuideViewModel(singletonCImpl.actionRepositoryProvider.get(), singletonCImpl.checkAppCompatibilityUseCaseProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 6: // com.prirolin.peats.peats.ui.viewModel.ContactUsViewModel 
          // ContactUsViewModel receives the default dispatcher before the IO dispatcher; the
          // constructor's parameter order decides which is which.
          return (T) new ContactUsViewModel(viewModelCImpl.privacyRepository(), singletonCImpl.actionRepositoryProvider.get(), DIDispatcherModule_ProvideDefaultDispatcherFactory.provideDefaultDispatcher(singletonCImpl.dIDispatcherModule), DIDispatcherModule_ProvideIODispatcherFactory.provideIODispatcher(singletonCImpl.dIDispatcherModule));

          case 7: // com.prirolin.peats.peats.ui.viewModel.CustomKeyViewModel 
          // CustomKeyViewModel takes dispatchers in IO-then-default order, unlike
          // ContactUsViewModel, followed by the shared DataStoreManager.
          return (T) new CustomKeyViewModel(singletonCImpl.provideDeviceInfoFactoryProvider.get(), singletonCImpl.actionRepositoryProvider.get(), DIDispatcherModule_ProvideIODispatcherFactory.provideIODispatcher(singletonCImpl.dIDispatcherModule), DIDispatcherModule_ProvideDefaultDispatcherFactory.provideDefaultDispatcher(singletonCImpl.dIDispatcherModule), singletonCImpl.provideDataStoreProvider.get());

          case 8: // com.prirolin.peats.peats.ui.viewModel.CustomerServiceViewModel 
          // CustomerServiceViewModel's only dependency is a new OnlineServiceRepository.
          return (T) new CustomerServiceViewModel(viewModelCImpl.onlineServiceRepository());

          case 9: // com.prirolin.peats.peats.ui.viewModel.CustomizeEqViewModel 
          // CustomizeEqViewModel gets a new EqRepository plus the shared EqDao and
          // DeviceInfoFactory, with default then IO dispatchers.
          return (T) new CustomizeEqViewModel(viewModelCImpl.eqRepository(), singletonCImpl.actionRepositoryProvider.get(), singletonCImpl.provideEqDaoProvider.get(), singletonCImpl.provideDeviceInfoFactoryProvider.get(), DIDispatcherModule_ProvideDefaultDispatcherFactory.provideDefaultDispatcher(singletonCImpl.dIDispatcherModule), DIDispatcherModule_ProvideIODispatcherFactory.provideIODispatcher(singletonCImpl.dIDispatcherModule));

          case 10: // com.prirolin.peats.peats.ui.viewModel.DebugViewModel 
          // DebugViewModel gets a new DebugRepository and the shared ActionRepository.
          return (T) new DebugViewModel(viewModelCImpl.debugRepository(), singletonCImpl.actionRepositoryProvider.get());

          case 11: // com.prirolin.peats.peats.ui.viewModel.DeviceInfoViewModel 
          // DeviceInfoViewModel gets a new OtaUpgradeRepository, which brings its own
          // OtaModuleFactory.
          return (T) new DeviceInfoViewModel(viewModelCImpl.otaUpgradeRepository(), singletonCImpl.actionRepositoryProvider.get());

          case 12: // com.prirolin.peats.peats.ui.viewModel.EarbudFitViewModel 
          // EarbudFitViewModel uses the singleton IEarbudFitRepository, so every instance shares
          // that one repository object.
          return (T) new EarbudFitViewModel(singletonCImpl.provideEarbudFitRepositoryProvider.get(), singletonCImpl.actionRepositoryProvider.get());

          case 13: // com.prirolin.peats.peats.ui.viewModel.EqAdaptationTestViewModel 
          // EqAdaptationTestViewModel receives only the default dispatcher, then the shared EqDao
          // and a new EqRepository.
          return (T) new EqAdaptationTestViewModel(DIDispatcherModule_ProvideDefaultDispatcherFactory.provideDefaultDispatcher(singletonCImpl.dIDispatcherModule), singletonCImpl.provideEqDaoProvider.get(), viewModelCImpl.eqRepository(), singletonCImpl.actionRepositoryProvider.get());

          case 14: // com.prirolin.peats.peats.ui.viewModel.EqViewModel 
          // EqViewModel takes dispatchers in IO-then-default order, between the DAO and the
          // ActionRepository.
          return (T) new EqViewModel(viewModelCImpl.eqRepository(), singletonCImpl.provideDeviceInfoFactoryProvider.get(), singletonCImpl.provideEqDaoProvider.get(), DIDispatcherModule_ProvideIODispatcherFactory.provideIODispatcher(singletonCImpl.dIDispatcherModule), DIDispatcherModule_ProvideDefaultDispatcherFactory.provideDefaultDispatcher(singletonCImpl.dIDispatcherModule), singletonCImpl.actionRepositoryProvider.get());

          case 15: // com.prirolin.peats.peats.ui.viewModel.FeedbackViewModel 
          // FeedbackViewModel gets a new FeedbackRepository and IO then default dispatchers.
          return (T) new FeedbackViewModel(viewModelCImpl.feedbackRepository(), DIDispatcherModule_ProvideIODispatcherFactory.provideIODispatcher(singletonCImpl.dIDispatcherModule), DIDispatcherModule_ProvideDefaultDispatcherFactory.provideDefaultDispatcher(singletonCImpl.dIDispatcherModule), singletonCImpl.actionRepositoryProvider.get());

          case 16: // com.prirolin.peats.peats.ui.viewModel.FindHeadphonesViewModel 
          // FindHeadphonesViewModel's three repositories are singletons; the map and location ones
          // are the same objects HomeViewModel and HistoryDeviceViewModel receive.
          return (T) new FindHeadphonesViewModel(singletonCImpl.findHeadphonesRepositoryProvider.get(), singletonCImpl.mapRepositoryProvider.get(), singletonCImpl.locationRepositoryProvider.get(), singletonCImpl.actionRepositoryProvider.get());

          case 17: // com.prirolin.peats.peats.ui.viewModel.HistoryDeviceViewModel 
          // HistoryDeviceViewModel gets a new HistoryDeviceRepository each time, while its map and
          // location repositories are shared.
          return (T) new HistoryDeviceViewModel(DIDispatcherModule_ProvideIODispatcherFactory.provideIODispatcher(singletonCImpl.dIDispatcherModule), DIDispatcherModule_ProvideDefaultDispatcherFactory.provideDefaultDispatcher(singletonCImpl.dIDispatcherModule), singletonCImpl.historyDeviceRepository(), singletonCImpl.actionRepositoryProvider.get(), singletonCImpl.mapRepositoryProvider.get(), singletonCImpl.locationRepositoryProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 18: // com.prirolin.peats.peats.ui.viewModel.HomeViewModel 
          // HomeViewModel takes sixteen arguments. It ends up with two EqRepository objects: one
          // built inside coveProDydDynamicBassUseCase and one passed directly as the last
          // argument, plus a new OtaUpgradeRepository.
          return (T) new HomeViewModel(singletonCImpl.provideDeviceInfoFactoryProvider.get(), singletonCImpl.homeRepositoryProvider.get(), singletonCImpl.provideHistoryDeviceDaoProvider.get(), singletonCImpl.actionRepositoryProvider.get(), singletonCImpl.mapRepositoryProvider.get(), singletonCImpl.locationRepositoryProvider.get(), singletonCImpl.getIsDolbySupportedUseCaseProvider.get(), singletonCImpl.provideDataStoreProvider.get(), DIDispatcherModule_ProvideIODispatcherFactory.provideIODispatcher(singletonCImpl.dIDispatcherModule), DIDispatcherModule_ProvideDefaultDispatcherFactory.provideDefaultDispatcher(singletonCImpl.dIDispatcherModule), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.manageAncEnvAdaptiveUseCaseProvider.get(), viewModelCImpl.otaUpgradeRepository(), viewModelCImpl.coveProDydDynamicBassUseCase(), singletonCImpl.provideEqDaoProvider.get(), viewModelCImpl.eqRepository());

          case 19: // com.prirolin.peats.peats.ui.viewModel.LanguageViewModel 
          // LanguageViewModel depends only on the shared ActionRepository.
          return (T) new LanguageViewModel(singletonCImpl.actionRepositoryProvider.get());

          case 20: // com.prirolin.peats.peats.ui.viewModel.LoginViewModel 
          // LoginViewModel gets new LoginRepository and PrivacyRepository objects.
          return (T) new LoginViewModel(DIDispatcherModule_ProvideIODispatcherFactory.provideIODispatcher(singletonCImpl.dIDispatcherModule), viewModelCImpl.loginRepository(), viewModelCImpl.privacyRepository(), singletonCImpl.actionRepositoryProvider.get());

          case 21: // com.prirolin.peats.peats.ui.viewModel.MainViewModel 
          // MainViewModel gets a new VersionRepository and the shared ActionRepository.
          return (T) new MainViewModel(viewModelCImpl.versionRepository(), singletonCImpl.actionRepositoryProvider.get());

          case 22: // com.prirolin.peats.peats.ui.viewModel.MallScreenViewModel 
          // MallScreenViewModel depends only on the shared ActionRepository.
          return (T) new MallScreenViewModel(singletonCImpl.actionRepositoryProvider.get());

          case 23: // com.prirolin.peats.peats.ui.viewModel.MeViewModel 
          // MeViewModel gets IO and default dispatchers, the shared DataStoreManager and a new
          // MeRepository.
          return (T) new MeViewModel(DIDispatcherModule_ProvideIODispatcherFactory.provideIODispatcher(singletonCImpl.dIDispatcherModule), DIDispatcherModule_ProvideDefaultDispatcherFactory.provideDefaultDispatcher(singletonCImpl.dIDispatcherModule), singletonCImpl.provideDataStoreProvider.get(), viewModelCImpl.meRepository(), singletonCImpl.actionRepositoryProvider.get());

          case 24: // com.prirolin.peats.peats.ui.viewModel.MoreFeatureViewModel 
          // MoreFeatureViewModel's only dependency is a new MoreFeatureRepository.
          return (T) new MoreFeatureViewModel(viewModelCImpl.moreFeatureRepository());

          case 25: // com.prirolin.peats.peats.ui.viewModel.OtaUpgradeViewModel 
          // OtaUpgradeViewModel receives IO, main and default dispatchers in that order, then a
          // new OtaUpgradeRepository.
          return (T) new OtaUpgradeViewModel(DIDispatcherModule_ProvideIODispatcherFactory.provideIODispatcher(singletonCImpl.dIDispatcherModule), DIDispatcherModule_ProvideMainDispatcherFactory.provideMainDispatcher(singletonCImpl.dIDispatcherModule), DIDispatcherModule_ProvideDefaultDispatcherFactory.provideDefaultDispatcher(singletonCImpl.dIDispatcherModule), viewModelCImpl.otaUpgradeRepository(), singletonCImpl.actionRepositoryProvider.get(), singletonCImpl.provideDataStoreProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 26: // com.prirolin.peats.peats.ui.viewModel.PersonalCenterViewModel 
          // PersonalCenterViewModel gets IO and default dispatchers and a new
          // PersonalCenterRepository.
          return (T) new PersonalCenterViewModel(DIDispatcherModule_ProvideIODispatcherFactory.provideIODispatcher(singletonCImpl.dIDispatcherModule), DIDispatcherModule_ProvideDefaultDispatcherFactory.provideDefaultDispatcher(singletonCImpl.dIDispatcherModule), viewModelCImpl.personalCenterRepository(), singletonCImpl.actionRepositoryProvider.get());

          case 27: // com.prirolin.peats.peats.ui.viewModel.PrivacyViewModel 
          // PrivacyViewModel gets IO and default dispatchers and a new PrivacyRepository.
          return (T) new PrivacyViewModel(DIDispatcherModule_ProvideIODispatcherFactory.provideIODispatcher(singletonCImpl.dIDispatcherModule), DIDispatcherModule_ProvideDefaultDispatcherFactory.provideDefaultDispatcher(singletonCImpl.dIDispatcherModule), viewModelCImpl.privacyRepository(), singletonCImpl.actionRepositoryProvider.get());

          case 28: // com.prirolin.peats.peats.ui.viewModel.ProductManualViewModel 
          // ProductManualViewModel reuses the FeedbackRepository type, getting its own new
          // instance.
          return (T) new ProductManualViewModel(viewModelCImpl.feedbackRepository(), singletonCImpl.actionRepositoryProvider.get());

          case 29: // com.prirolin.peats.peats.ui.viewModel.RegisterViewModel 
          // RegisterViewModel takes dispatchers in IO, default, main order, which differs from
          // OtaUpgradeViewModel's IO, main, default, so positions must be checked against each
          // constructor.
          return (T) new RegisterViewModel(DIDispatcherModule_ProvideIODispatcherFactory.provideIODispatcher(singletonCImpl.dIDispatcherModule), DIDispatcherModule_ProvideDefaultDispatcherFactory.provideDefaultDispatcher(singletonCImpl.dIDispatcherModule), DIDispatcherModule_ProvideMainDispatcherFactory.provideMainDispatcher(singletonCImpl.dIDispatcherModule), viewModelCImpl.registerRepository(), viewModelCImpl.loginRepository(), viewModelCImpl.privacyRepository(), singletonCImpl.actionRepositoryProvider.get());

          case 30: // com.prirolin.peats.peats.ui.viewModel.ResetPasswordViewModel 
          // ResetPasswordViewModel receives only the default dispatcher, as its last argument.
          return (T) new ResetPasswordViewModel(viewModelCImpl.resetPasswordRepository(), singletonCImpl.actionRepositoryProvider.get(), DIDispatcherModule_ProvideDefaultDispatcherFactory.provideDefaultDispatcher(singletonCImpl.dIDispatcherModule));

          case 31: // com.prirolin.peats.peats.ui.viewModel.ScanNewDeviceScanViewModel 
          // ScanNewDeviceScanViewModel is the only consumer of DefaultDatabase and also gets a new
          // BTScanConnLogReportUseCase.
          return (T) new ScanNewDeviceScanViewModel(DIDispatcherModule_ProvideIODispatcherFactory.provideIODispatcher(singletonCImpl.dIDispatcherModule), DIDispatcherModule_ProvideDefaultDispatcherFactory.provideDefaultDispatcher(singletonCImpl.dIDispatcherModule), singletonCImpl.provideDatabaseProvider.get(), singletonCImpl.provideDataStoreProvider.get(), singletonCImpl.provideDeviceInfoFactoryProvider.get(), singletonCImpl.actionRepositoryProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), viewModelCImpl.bTScanConnLogReportUseCase());

          case 32: // com.prirolin.peats.peats.ui.viewModel.SettingViewModel 
          // SettingViewModel gets IO and default dispatchers and the shared ActionRepository.
          return (T) new SettingViewModel(DIDispatcherModule_ProvideIODispatcherFactory.provideIODispatcher(singletonCImpl.dIDispatcherModule), DIDispatcherModule_ProvideDefaultDispatcherFactory.provideDefaultDispatcher(singletonCImpl.dIDispatcherModule), singletonCImpl.actionRepositoryProvider.get());

          // Reached only by an id outside 0 to 32; the id goes into the AssertionError message.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Builder for service components; a Service must be set before build().
   */
  private static final class ServiceCBuilder implements PeatsApplication_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    /**
     * Rejects null and returns this builder for chaining.
     */
    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    /**
     * Fails when no Service was given, then creates the component under the singleton.
     */
    @Override
    public PeatsApplication_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Service component that keeps only the singleton reference and declares no bindings.
   */
  private static final class ServiceCImpl extends PeatsApplication_HiltComponents.ServiceC {
    private final ServiceCImpl serviceCImpl = this;

    private final SingletonCImpl singletonCImpl;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }
  }
}
