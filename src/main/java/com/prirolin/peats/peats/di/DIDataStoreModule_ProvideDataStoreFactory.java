/*
 * Dagger factory for DataStoreManager. get() forwards to the static provideDataStore, which calls
 * the held DIDataStoreModule. Nothing is cached here, so any single-instance rule lives outside
 * this class.
 */
package com.prirolin.peats.peats.di;

import com.prirolin.peats.base.utils.DataStoreManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the DataStoreManager object.
 */
public final class DIDataStoreModule_ProvideDataStoreFactory implements Factory<DataStoreManager> {
  private final DIDataStoreModule module;

  public DIDataStoreModule_ProvideDataStoreFactory(DIDataStoreModule module) {
    this.module = module;
  }

  @Override
  public DataStoreManager get() {
    return provideDataStore(module);
  }

  public static DIDataStoreModule_ProvideDataStoreFactory create(DIDataStoreModule module) {
    return new DIDataStoreModule_ProvideDataStoreFactory(module);
  }

  /**
   * If the module returns null, checkNotNullFromProvides throws instead of letting the null be
   * injected.
   */
  public static DataStoreManager provideDataStore(DIDataStoreModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideDataStore());
  }
}
