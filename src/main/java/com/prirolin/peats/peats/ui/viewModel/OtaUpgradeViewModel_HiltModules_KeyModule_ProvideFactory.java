/*
 * Wraps the static KeyModule.provide() as a Dagger Factory of Boolean whose get() boxes the
 * constant. create() returns one shared instance from a nested holder class, created when that
 * holder is first loaded.
 */
package com.prirolin.peats.peats.ui.viewModel;

import dagger.internal.Factory;

public final class OtaUpgradeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static OtaUpgradeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return OtaUpgradeViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final OtaUpgradeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new OtaUpgradeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
