/*
 * Dagger factory binding DefaultNetApi through the module method providePeatsNetApiService. get()
 * reads a Retrofit from retrofitProvider and hands it, with the held DIPeatsNetServiceModule, to
 * that method.
 */
package com.prirolin.peats.peats.di;

import com.prirolin.peats.peats.data.remote.service.DefaultNetApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Supplies the DefaultNetApi that the Retrofit creates.
 */
public final class DIPeatsNetServiceModule_ProvidePeatsNetApiServiceFactory implements Factory<DefaultNetApi> {
  private final DIPeatsNetServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public DIPeatsNetServiceModule_ProvidePeatsNetApiServiceFactory(DIPeatsNetServiceModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public DefaultNetApi get() {
    // Each call reads the provider and calls the module again; this class keeps no API instance.
    return providePeatsNetApiService(module, retrofitProvider.get());
  }

  public static DIPeatsNetServiceModule_ProvidePeatsNetApiServiceFactory create(DIPeatsNetServiceModule module, Provider<Retrofit> retrofitProvider) {
    return new DIPeatsNetServiceModule_ProvidePeatsNetApiServiceFactory(module, retrofitProvider);
  }

  public static DefaultNetApi providePeatsNetApiService(DIPeatsNetServiceModule instance, Retrofit retrofit) {
    // checkNotNullFromProvides throws if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.providePeatsNetApiService(retrofit));
  }
}
