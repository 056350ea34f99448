/*
 * Builds AboutViewModel for Dagger from four repository providers: privacy, version, action and
 * log report. The constructor or create() keeps the providers. get() asks each one for a value and
 * passes the four through newInstance to the view model's constructor.
 */
package com.prirolin.peats.peats.ui.viewModel;

import com.prirolin.peats.peats.data.repository.ActionRepository;
import com.prirolin.peats.peats.data.repository.LogReportRepository;
import com.prirolin.peats.peats.data.repository.PrivacyRepository;
import com.prirolin.peats.peats.data.repository.VersionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AboutViewModel_Factory implements Factory<AboutViewModel> {
  private final Provider<PrivacyRepository> privacyRepoProvider;

  private final Provider<VersionRepository> versionRepoProvider;

  private final Provider<ActionRepository> actionRepoProvider;

  private final Provider<LogReportRepository> logReportRepositoryProvider;

  public AboutViewModel_Factory(Provider<PrivacyRepository> privacyRepoProvider,
      Provider<VersionRepository> versionRepoProvider,
      Provider<ActionRepository> actionRepoProvider,
      Provider<LogReportRepository> logReportRepositoryProvider) {
    this.privacyRepoProvider = privacyRepoProvider;
    this.versionRepoProvider = versionRepoProvider;
    this.actionRepoProvider = actionRepoProvider;
    this.logReportRepositoryProvider = logReportRepositoryProvider;
  }

  @Override
  public AboutViewModel get() {
    // Each get() yields a new AboutViewModel. Arguments are drawn in constructor order: privacy,
    // version, action, then log report. A change to the constructor's parameters must be mirrored
    // here, in the fields and in newInstance.
    return newInstance(privacyRepoProvider.get(), versionRepoProvider.get(), actionRepoProvider.get(), logReportRepositoryProvider.get());
  }

  public static AboutViewModel_Factory create(Provider<PrivacyRepository> privacyRepoProvider,
      Provider<VersionRepository> versionRepoProvider,
      Provider<ActionRepository> actionRepoProvider,
      Provider<LogReportRepository> logReportRepositoryProvider) {
    return new AboutViewModel_Factory(privacyRepoProvider, versionRepoProvider, actionRepoProvider, logReportRepositoryProvider);
  }

  /**
   * Builds the view model directly from repositories that are already resolved, without going
   * through the providers.
   */
  public static AboutViewModel newInstance(PrivacyRepository privacyRepo,
      VersionRepository versionRepo, ActionRepository actionRepo,
      LogReportRepository logReportRepository) {
    return new AboutViewModel(privacyRepo, versionRepo, actionRepo, logReportRepository);
  }
}
