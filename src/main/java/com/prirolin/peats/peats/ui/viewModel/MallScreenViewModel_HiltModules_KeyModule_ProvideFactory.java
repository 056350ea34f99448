/*
 * Exposes the constant true from MallScreenViewModel_HiltModules.KeyModule as a stateless
 * Factory<Boolean>. create returns one shared instance, and get and provide both delegate to the
 * key module.
 */
package com.prirolin.peats.peats.ui.viewModel;

import dagger.internal.Factory;

public final class MallScreenViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MallScreenViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MallScreenViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * This holder class is loaded on first access, so the shared instance is created lazily and
   * exactly once.
   */
  private static final class InstanceHolder {
    private static final MallScreenViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MallScreenViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
