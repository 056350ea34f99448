/*
 * Dagger factory for EqDao. On each get() it takes a Context from its provider and passes it to
 * DIDatabaseModule.provideEqDao. Its only dependency is that Context; no DefaultDatabase is
 * injected into it.
 */
package com.prirolin.peats.peats.di;

import android.content.Context;
import com.prirolin.peats.peats.data.room.EqDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the EqDao from DefaultDatabase.getDatabase.
 */
public final class DIDatabaseModule_ProvideEqDaoFactory implements Factory<EqDao> {
  private final DIDatabaseModule module;

  private final Provider<Context> contextProvider;

  public DIDatabaseModule_ProvideEqDaoFactory(DIDatabaseModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public EqDao get() {
    // Nothing is cached here, so each call reaches the module afresh.
    return provideEqDao(module, contextProvider.get());
  }

  public static DIDatabaseModule_ProvideEqDaoFactory create(DIDatabaseModule module, Provider<Context> contextProvider) {
    return new DIDatabaseModule_ProvideEqDaoFactory(module, contextProvider);
  }

  public static EqDao provideEqDao(DIDatabaseModule instance, Context context) {
    // A null result from the module throws rather than being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideEqDao(context));
  }
}
