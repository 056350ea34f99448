/*
 * Creates DeviceInfoViewModel objects for Dagger from an OtaUpgradeRepository and an
 * ActionRepository. The constructor and create only store the providers; nothing is resolved until
 * get, which pulls one value from each provider and passes them to newInstance.
 */
package com.prirolin.peats.peats.ui.viewModel;

import com.prirolin.peats.peats.data.repository.ActionRepository;
import com.prirolin.peats.peats.data.repository.OtaUpgradeRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceInfoViewModel_Factory implements Factory<DeviceInfoViewModel> {
  private final Provider<OtaUpgradeRepository> repoProvider;

  private final Provider<ActionRepository> actionRepoProvider;

  public DeviceInfoViewModel_Factory(Provider<OtaUpgradeRepository> repoProvider,
      Provider<ActionRepository> actionRepoProvider) {
    this.repoProvider = repoProvider;
    this.actionRepoProvider = actionRepoProvider;
  }

  @Override
  public DeviceInfoViewModel get() {
    // Every call builds a new view model; whether the two repositories are shared between calls is
    // up to the providers' scoping.
    return newInstance(repoProvider.get(), actionRepoProvider.get());
  }

  public static DeviceInfoViewModel_Factory create(Provider<OtaUpgradeRepository> repoProvider,
      Provider<ActionRepository> actionRepoProvider) {
    return new DeviceInfoViewModel_Factory(repoProvider, actionRepoProvider);
  }

  public static DeviceInfoViewModel newInstance(OtaUpgradeRepository repo,
      ActionRepository actionRepo) {
    // Needs no providers, so it can build the view model from repositories already in hand.
    return new DeviceInfoViewModel(repo, actionRepo);
  }
}
