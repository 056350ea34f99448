/*
 * Presents the static KeyModule.provide() as a Dagger Factory of Boolean. create() hands out a
 * single instance held in a nested holder class, which is built when the holder is first loaded,
 * and get() returns the boxed constant.
 */
package com.prirolin.peats.peats.ui.viewModel;

import dagger.internal.Factory;

public final class MoreFeatureViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MoreFeatureViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MoreFeatureViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final MoreFeatureViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MoreFeatureViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
