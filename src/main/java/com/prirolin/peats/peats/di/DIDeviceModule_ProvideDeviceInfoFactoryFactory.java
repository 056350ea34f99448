/*
 * Dagger factory that yields a DeviceInfoFactory by calling provideDeviceInfoFactory on the held
 * DIDeviceModule. It has no other dependencies and caches nothing between get() calls.
 */
package com.prirolin.peats.peats.di;

import com.prirolin.peats.peats.di.factory.DeviceInfoFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the DeviceInfoFactory object.
 */
public final class DIDeviceModule_ProvideDeviceInfoFactoryFactory implements Factory<DeviceInfoFactory> {
  private final DIDeviceModule module;

  public DIDeviceModule_ProvideDeviceInfoFactoryFactory(DIDeviceModule module) {
    this.module = module;
  }

  @Override
  public DeviceInfoFactory get() {
    return provideDeviceInfoFactory(module);
  }

  /**
   * create() only wraps the module; no module method runs until get() is called.
   */
  public static DIDeviceModule_ProvideDeviceInfoFactoryFactory create(DIDeviceModule module) {
    return new DIDeviceModule_ProvideDeviceInfoFactoryFactory(module);
  }

  public static DeviceInfoFactory provideDeviceInfoFactory(DIDeviceModule instance) {
    // Throws instead of injecting null if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideDeviceInfoFactory());
  }
}
