/*
 * Dagger factory for EqNetApi. get() takes a Retrofit from its provider and passes it, with the
 * held DIPeatsNetServiceModule, to provideEqNetApi.
 */
package com.prirolin.peats.peats.di;

import com.prirolin.peats.peats.data.remote.service.EqNetApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Supplies the EqNetApi that the Retrofit creates.
 */
public final class DIPeatsNetServiceModule_ProvideEqNetApiFactory implements Factory<EqNetApi> {
  private final DIPeatsNetServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public DIPeatsNetServiceModule_ProvideEqNetApiFactory(DIPeatsNetServiceModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public EqNetApi get() {
    // Nothing is cached, so every call asks the Retrofit provider and the module afresh.
    return provideEqNetApi(module, retrofitProvider.get());
  }

  public static DIPeatsNetServiceModule_ProvideEqNetApiFactory create(DIPeatsNetServiceModule module, Provider<Retrofit> retrofitProvider) {
    return new DIPeatsNetServiceModule_ProvideEqNetApiFactory(module, retrofitProvider);
  }

  public static EqNetApi provideEqNetApi(DIPeatsNetServiceModule instance, Retrofit retrofit) {
    // Throws if the module returns null rather than injecting it.
    return Preconditions.checkNotNullFromProvides(instance.provideEqNetApi(retrofit));
  }
}
