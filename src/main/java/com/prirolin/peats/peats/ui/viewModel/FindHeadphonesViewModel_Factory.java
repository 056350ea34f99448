/*
 * Creates FindHeadphonesViewModel objects for Dagger from four repositories:
 * FindHeadphonesRepository, MapRepository, LocationRepository and ActionRepository. The
 * constructor and create only store the providers, so nothing is resolved until get, which pulls
 * one value from each and passes them through newInstance to the view model constructor.
 */
package com.prirolin.peats.peats.ui.viewModel;

import com.prirolin.peats.peats.data.repository.ActionRepository;
import com.prirolin.peats.peats.data.repository.findheadphones.FindHeadphonesRepository;
import com.prirolin.peats.peats.data.repository.findheadphones.LocationRepository;
import com.prirolin.peats.peats.data.repository.findheadphones.MapRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FindHeadphonesViewModel_Factory implements Factory<FindHeadphonesViewModel> {
  private final Provider<FindHeadphonesRepository> repoProvider;

  private final Provider<MapRepository> mapRepoProvider;

  private final Provider<LocationRepository> locationRepoProvider;

  private final Provider<ActionRepository> actionRepoProvider;

  public FindHeadphonesViewModel_Factory(Provider<FindHeadphonesRepository> repoProvider,
      Provider<MapRepository> mapRepoProvider, Provider<LocationRepository> locationRepoProvider,
      Provider<ActionRepository> actionRepoProvider) {
    this.repoProvider = repoProvider;
    this.mapRepoProvider = mapRepoProvider;
    this.locationRepoProvider = locationRepoProvider;
    this.actionRepoProvider = actionRepoProvider;
  }

  @Override
  public FindHeadphonesViewModel get() {
    // Providers are queried in Java's left-to-right argument order on every call, so each call
    // builds a new view model; whether the repositories themselves are reused depends on the
    // providers' scoping.
    return newInstance(repoProvider.get(), mapRepoProvider.get(), locationRepoProvider.get(), actionRepoProvider.get());
  }

  public static FindHeadphonesViewModel_Factory create(
      Provider<FindHeadphonesRepository> repoProvider, Provider<MapRepository> mapRepoProvider,
      Provider<LocationRepository> locationRepoProvider,
      Provider<ActionRepository> actionRepoProvider) {
    return new FindHeadphonesViewModel_Factory(repoProvider, mapRepoProvider, locationRepoProvider, actionRepoProvider);
  }

  public static FindHeadphonesViewModel newInstance(FindHeadphonesRepository repo,
      MapRepository mapRepo, LocationRepository locationRepo, ActionRepository actionRepo) {
    // Takes ready repositories rather than providers, so it can build the view model without going
    // through Dagger.
    return new FindHeadphonesViewModel(repo, mapRepo, locationRepo, actionRepo);
  }
}
