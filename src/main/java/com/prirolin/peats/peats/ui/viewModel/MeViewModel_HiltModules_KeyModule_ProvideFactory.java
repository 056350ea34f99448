/*
 * Adapts the static KeyModule.provide() to Dagger's Factory of Boolean, with get() boxing its
 * constant result. create() always returns one shared instance kept in a nested holder class,
 * which the JVM creates when the holder is first loaded.
 */
package com.prirolin.peats.peats.ui.viewModel;

import dagger.internal.Factory;

public final class MeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MeViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final MeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
