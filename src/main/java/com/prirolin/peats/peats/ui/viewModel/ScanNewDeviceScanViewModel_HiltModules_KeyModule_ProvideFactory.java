/*
 * Wraps ScanNewDeviceScanViewModel_HiltModules.KeyModule.provide() in a Factory<Boolean> whose
 * get() returns that constant true, boxed.
 */
package com.prirolin.peats.peats.ui.viewModel;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ScanNewDeviceScanViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  // Returns the same instance on every call; the factory has no state, so sharing it costs
  // nothing.
  public static ScanNewDeviceScanViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  // Static entry point that calls the module method directly, without an instance.
  public static boolean provide() {
    return ScanNewDeviceScanViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final ScanNewDeviceScanViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ScanNewDeviceScanViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
