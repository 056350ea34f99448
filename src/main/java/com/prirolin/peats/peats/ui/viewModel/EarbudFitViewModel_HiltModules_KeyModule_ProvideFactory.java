/*
 * Hands the EarbudFitViewModel key entry to Dagger; get and the static provide both return
 * KeyModule.provide(), so the value is always true, and create returns one shared stateless
 * instance.
 */
package com.prirolin.peats.peats.ui.viewModel;

import dagger.internal.Factory;

public final class EarbudFitViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static EarbudFitViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return EarbudFitViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is built when InstanceHolder is first loaded, on the first create call.
   */
  private static final class InstanceHolder {
    private static final EarbudFitViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EarbudFitViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
