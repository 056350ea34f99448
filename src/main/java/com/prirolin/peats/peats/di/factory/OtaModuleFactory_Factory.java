/*
 * Builds OtaModuleFactory instances for Dagger. create() stores a BesOtaModel provider, and each
 * get() hands a new factory a fresh Lazy built over that provider.
 */
package com.prirolin.peats.peats.di.factory;

import com.prirolin.peats.peats.data.bluetooth.ota.BesOtaModel;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class OtaModuleFactory_Factory implements Factory<OtaModuleFactory> {
  private final Provider<BesOtaModel> besOtaModelProvider;

  public OtaModuleFactory_Factory(Provider<BesOtaModel> besOtaModelProvider) {
    this.besOtaModelProvider = besOtaModelProvider;
  }

  @Override
  public OtaModuleFactory get() {
    // DoubleCheck.lazy puts off building BesOtaModel until the Lazy's first get(), then keeps
    // returning that value for this Lazy. Each call here makes a new Lazy, so separate
    // OtaModuleFactory instances do not share one memoized model.
    return newInstance(DoubleCheck.lazy(besOtaModelProvider));
  }

  public static OtaModuleFactory_Factory create(Provider<BesOtaModel> besOtaModelProvider) {
    return new OtaModuleFactory_Factory(besOtaModelProvider);
  }

  public static OtaModuleFactory newInstance(Lazy<BesOtaModel> besOtaModel) {
    return new OtaModuleFactory(besOtaModel);
  }
}
