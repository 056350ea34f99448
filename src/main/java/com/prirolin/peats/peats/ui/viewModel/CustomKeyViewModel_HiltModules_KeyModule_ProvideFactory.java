/*
 * Presents CustomKeyViewModel's key-module value as a Factory of Boolean: create yields one shared
 * instance, and get boxes the true returned by provide.
 */
package com.prirolin.peats.peats.ui.viewModel;

import dagger.internal.Factory;

public final class CustomKeyViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CustomKeyViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CustomKeyViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder is loaded the first time create runs, so INSTANCE is built once and on demand.
   */
  private static final class InstanceHolder {
    private static final CustomKeyViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CustomKeyViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
