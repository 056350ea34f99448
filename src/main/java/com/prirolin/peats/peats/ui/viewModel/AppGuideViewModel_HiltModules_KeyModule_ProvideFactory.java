/*
 * Supplies the boolean that AppGuideViewModel's key module contributes: create hands out one
 * shared factory, and get boxes the value from the static provide.
 */
package com.prirolin.peats.peats.ui.viewModel;

import dagger.internal.Factory;

public final class AppGuideViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AppGuideViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AppGuideViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The nested holder builds INSTANCE only when create first reads it, and the JVM's class
   * initialization runs that construction once.
   */
  private static final class InstanceHolder {
    private static final AppGuideViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AppGuideViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
