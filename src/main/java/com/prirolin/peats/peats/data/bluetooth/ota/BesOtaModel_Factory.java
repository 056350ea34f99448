/*
 * Builds BesOtaModel objects for Dagger. get asks the stored Context provider for a value on each
 * call and passes it to the constructor, so each call creates a new BesOtaModel.
 */
package com.prirolin.peats.peats.data.bluetooth.ota;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BesOtaModel_Factory implements Factory<BesOtaModel> {
  private final Provider<Context> contextProvider;

  public BesOtaModel_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BesOtaModel get() {
    return newInstance(contextProvider.get());
  }

  public static BesOtaModel_Factory create(Provider<Context> contextProvider) {
    return new BesOtaModel_Factory(contextProvider);
  }

  public static BesOtaModel newInstance(Context context) {
    return new BesOtaModel(context);
  }
}
