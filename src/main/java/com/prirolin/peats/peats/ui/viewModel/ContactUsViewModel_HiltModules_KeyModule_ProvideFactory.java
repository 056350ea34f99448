/*
 * Serves ContactUsViewModel's key-module value as a Factory of Boolean: create returns a single
 * shared instance, and get boxes the true from provide.
 */
package com.prirolin.peats.peats.ui.viewModel;

import dagger.internal.Factory;

public final class ContactUsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ContactUsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ContactUsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is created when create first loads this holder, and only once.
   */
  private static final class InstanceHolder {
    private static final ContactUsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ContactUsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
