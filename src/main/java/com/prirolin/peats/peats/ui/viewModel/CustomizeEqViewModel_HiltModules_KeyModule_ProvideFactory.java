/*
 * Provides CustomizeEqViewModel's key-module value as a Factory of Boolean: create returns one
 * shared instance, and get boxes the true returned by provide.
 */
package com.prirolin.peats.peats.ui.viewModel;

import dagger.internal.Factory;

public final class CustomizeEqViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CustomizeEqViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CustomizeEqViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder initializes on first use by create, so INSTANCE is constructed exactly once.
   */
  private static final class InstanceHolder {
    private static final CustomizeEqViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CustomizeEqViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
