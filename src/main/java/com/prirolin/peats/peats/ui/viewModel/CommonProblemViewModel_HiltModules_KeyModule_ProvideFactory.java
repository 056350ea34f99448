/*
 * Exposes CommonProblemViewModel's key-module value as a Factory of Boolean: create returns one
 * shared instance, and get boxes the true returned by provide.
 */
package com.prirolin.peats.peats.ui.viewModel;

import dagger.internal.Factory;

public final class CommonProblemViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CommonProblemViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CommonProblemViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder class delays building INSTANCE until create first touches it, and class initialization
   * then runs that construction once.
   */
  private static final class InstanceHolder {
    private static final CommonProblemViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CommonProblemViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
