/*
 * Exposes the static KeyModule.provide() as a Dagger Factory of Boolean that returns the boxed
 * constant from get(). create() always returns a single instance held in a nested holder class,
 * which is built when the holder first loads.
 */
package com.prirolin.peats.peats.ui.viewModel;

import dagger.internal.Factory;

public final class PersonalCenterViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PersonalCenterViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PersonalCenterViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final PersonalCenterViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PersonalCenterViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
