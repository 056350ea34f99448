/*
 * Supplies the constant true from HistoryDeviceViewModel_HiltModules.KeyModule as a stateless
 * Factory<Boolean>. create returns one shared instance, and get and provide both delegate to the
 * key module.
 */
package com.prirolin.peats.peats.ui.viewModel;

import dagger.internal.Factory;

public final class HistoryDeviceViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static HistoryDeviceViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return HistoryDeviceViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * This nested holder is initialized on first access, so the single instance is created lazily
   * and only once.
   */
  private static final class InstanceHolder {
    private static final HistoryDeviceViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new HistoryDeviceViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
