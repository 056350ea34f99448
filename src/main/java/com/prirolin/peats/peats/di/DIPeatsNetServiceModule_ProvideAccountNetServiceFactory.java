/*
 * Dagger factory for AccountNetApi. get() pulls a Retrofit from retrofitProvider and hands it to
 * provideAccountNetService on the held DIPeatsNetServiceModule.
 */
package com.prirolin.peats.peats.di;

import com.prirolin.peats.peats.data.remote.service.AccountNetApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Supplies the AccountNetApi that the Retrofit creates.
 */
public final class DIPeatsNetServiceModule_ProvideAccountNetServiceFactory implements Factory<AccountNetApi> {
  private final DIPeatsNetServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public DIPeatsNetServiceModule_ProvideAccountNetServiceFactory(DIPeatsNetServiceModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AccountNetApi get() {
    // The Retrofit provider is read on every call and the result is not kept, so each get()
    // reaches the module again.
    return provideAccountNetService(module, retrofitProvider.get());
  }

  public static DIPeatsNetServiceModule_ProvideAccountNetServiceFactory create(DIPeatsNetServiceModule module, Provider<Retrofit> retrofitProvider) {
    return new DIPeatsNetServiceModule_ProvideAccountNetServiceFactory(module, retrofitProvider);
  }

  public static AccountNetApi provideAccountNetService(DIPeatsNetServiceModule instance, Retrofit retrofit) {
    // A null from the module throws instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideAccountNetService(retrofit));
  }
}
