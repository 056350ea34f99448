/*
 * Wraps the constant from AccountSecurityViewModel_HiltModules.KeyModule in a Dagger Factory of
 * Boolean; get() and provide() both return that value.
 */
package com.prirolin.peats.peats.ui.viewModel;

import dagger.internal.Factory;

public final class AccountSecurityViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get(
      ) {
    return provide();
  }

  public static AccountSecurityViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AccountSecurityViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * Built once, when create() first touches InstanceHolder, and shared by every caller after
     * that.
     */
    private static final AccountSecurityViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AccountSecurityViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
