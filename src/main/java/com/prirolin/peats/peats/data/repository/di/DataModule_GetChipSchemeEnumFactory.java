/*
 * Supplies the ChipSchemeEnum by passing a DataStoreManager, read from its provider on each get(),
 * to DataModule.getChipSchemeEnum, and rejects a null result.
 */
package com.prirolin.peats.peats.data.repository.di;

import com.prirolin.peats.base.utils.DataStoreManager;
import com.prirolin.peats.peats.data.enums.ChipSchemeEnum;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_GetChipSchemeEnumFactory implements Factory<ChipSchemeEnum> {
  private final DataModule module;

  private final Provider<DataStoreManager> dataStoreProvider;

  public DataModule_GetChipSchemeEnumFactory(DataModule module,
      Provider<DataStoreManager> dataStoreProvider) {
    this.module = module;
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public ChipSchemeEnum get() {
    // The DataStoreManager is fetched when get() is called, not when the factory is built, so the
    // module method receives whatever instance the provider returns at that moment.
    return getChipSchemeEnum(module, dataStoreProvider.get());
  }

  public static DataModule_GetChipSchemeEnumFactory create(DataModule module,
      Provider<DataStoreManager> dataStoreProvider) {
    return new DataModule_GetChipSchemeEnumFactory(module, dataStoreProvider);
  }

  public static ChipSchemeEnum getChipSchemeEnum(DataModule instance,
      DataStoreManager dataStore) {
    // If the module method returns null, this throws a NullPointerException rather than letting
    // null be injected.
    return Preconditions.checkNotNullFromProvides(instance.getChipSchemeEnum(dataStore));
  }
}
