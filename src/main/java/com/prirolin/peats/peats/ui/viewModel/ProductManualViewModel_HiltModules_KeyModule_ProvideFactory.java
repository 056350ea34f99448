/*
 * Adapts the static KeyModule.provide() to a Dagger Factory of Boolean, with get() boxing the
 * constant. create() always returns a single instance kept in a nested holder class, which the JVM
 * creates when the holder is first loaded.
 */
package com.prirolin.peats.peats.ui.viewModel;

import dagger.internal.Factory;

public final class ProductManualViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ProductManualViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ProductManualViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final ProductManualViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ProductManualViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
