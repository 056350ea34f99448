/*
 * Hands the EqAdaptationTestViewModel key entry to Dagger; get and the static provide both return
 * KeyModule.provide(), so the value is always true, and create returns one shared stateless
 * instance.
 */
package com.prirolin.peats.peats.ui.viewModel;

import dagger.internal.Factory;

public final class EqAdaptationTestViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static EqAdaptationTestViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return EqAdaptationTestViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is built when InstanceHolder is first loaded, on the first create call.
   */
  private static final class InstanceHolder {
    private static final EqAdaptationTestViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EqAdaptationTestViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
