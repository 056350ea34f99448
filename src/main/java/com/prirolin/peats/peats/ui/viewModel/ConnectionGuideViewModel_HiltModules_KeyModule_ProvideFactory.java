/*
 * Wraps ConnectionGuideViewModel_HiltModules.KeyModule.provide in a Factory of Boolean: create
 * returns one lazily built instance, and get boxes the true value from provide.
 */
package com.prirolin.peats.peats.ui.viewModel;

import dagger.internal.Factory;

public final class ConnectionGuideViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ConnectionGuideViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ConnectionGuideViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The nested holder means INSTANCE is built on the first access through create, once per class
   * loader.
   */
  private static final class InstanceHolder {
    private static final ConnectionGuideViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ConnectionGuideViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
