/*
 * Exposes the constant true flag from AboutViewModel_HiltModules.KeyModule as a Dagger Factory of
 * Boolean, with get() delegating through provide().
 */
package com.prirolin.peats.peats.ui.viewModel;

import dagger.internal.Factory;

public final class AboutViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get(
      ) {
    return provide();
  }

  public static AboutViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AboutViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initialises this holder, and so the single shared instance, the first time create()
   * reads INSTANCE.
   */
  private static final class InstanceHolder {
    private static final AboutViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AboutViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
