/*
 * Dagger factory for DefaultDatabase. get() fetches a Context from contextProvider and calls
 * provideDatabase with it and the held DIDatabaseModule. create() is the static way to build the
 * factory.
 */
package com.prirolin.peats.peats.di;

import android.content.Context;
import com.prirolin.peats.peats.data.room.DefaultDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the DefaultDatabase from DefaultDatabase.getDatabase.
 */
public final class DIDatabaseModule_ProvideDatabaseFactory implements Factory<DefaultDatabase> {
  private final DIDatabaseModule module;

  private final Provider<Context> contextProvider;

  public DIDatabaseModule_ProvideDatabaseFactory(DIDatabaseModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DefaultDatabase get() {
    // The Context provider is asked on every call and nothing is stored, so each get() calls the
    // module again.
    return provideDatabase(module, contextProvider.get());
  }

  public static DIDatabaseModule_ProvideDatabaseFactory create(DIDatabaseModule module, Provider<Context> contextProvider) {
    return new DIDatabaseModule_ProvideDatabaseFactory(module, contextProvider);
  }

  /**
   * Throws if the module hands back null.
   */
  public static DefaultDatabase provideDatabase(DIDatabaseModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideDatabase(context));
  }
}
