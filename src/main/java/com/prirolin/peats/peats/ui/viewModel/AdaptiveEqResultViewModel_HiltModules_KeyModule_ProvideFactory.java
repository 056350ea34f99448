/*
 * Provides the KeyModule flag for AdaptiveEqResultViewModel as a Dagger Factory of Boolean,
 * through one shared instance returned by create().
 */
package com.prirolin.peats.peats.ui.viewModel;

import dagger.internal.Factory;

public final class AdaptiveEqResultViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get(
      ) {
    // Boxes the primitive true from provide() into a Boolean, as the Factory interface requires.
    return provide();
  }

  public static AdaptiveEqResultViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AdaptiveEqResultViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final AdaptiveEqResultViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AdaptiveEqResultViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
