/*
 * Dagger factory for HistoryDeviceDao. Its only dependency is a Context provider, which is read on
 * every get() and passed with the held DIDatabaseModule to provideHistoryDeviceDao.
 */
package com.prirolin.peats.peats.di;

import android.content.Context;
import com.prirolin.peats.peats.data.room.HistoryDeviceDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the HistoryDeviceDao from DefaultDatabase.getDatabase.
 */
public final class DIDatabaseModule_ProvideHistoryDeviceDaoFactory implements Factory<HistoryDeviceDao> {
  private final DIDatabaseModule module;

  private final Provider<Context> contextProvider;

  public DIDatabaseModule_ProvideHistoryDeviceDaoFactory(DIDatabaseModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public HistoryDeviceDao get() {
    // Each call goes to the module again and this class keeps no instance of its own, so whether
    // callers share one DAO is decided outside it.
    return provideHistoryDeviceDao(module, contextProvider.get());
  }

  public static DIDatabaseModule_ProvideHistoryDeviceDaoFactory create(DIDatabaseModule module, Provider<Context> contextProvider) {
    return new DIDatabaseModule_ProvideHistoryDeviceDaoFactory(module, contextProvider);
  }

  public static HistoryDeviceDao provideHistoryDeviceDao(DIDatabaseModule instance, Context context) {
    // checkNotNullFromProvides turns a null from the module into an exception.
    return Preconditions.checkNotNullFromProvides(instance.provideHistoryDeviceDao(context));
  }
}
