/*
 * Lets Dagger build GetIsDolbySupportedUseCase from a single Context provider, creating a new use
 * case on every get().
 */
package com.prirolin.peats.peats.doman;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetIsDolbySupportedUseCase_Factory implements Factory<GetIsDolbySupportedUseCase> {
  private final Provider<Context> contextProvider;

  public GetIsDolbySupportedUseCase_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public GetIsDolbySupportedUseCase get() {
    // The Context is fetched again on each call and passed straight through newInstance to the
    // constructor.
    return newInstance(contextProvider.get());
  }

  public static GetIsDolbySupportedUseCase_Factory create(Provider<Context> contextProvider) {
    return new GetIsDolbySupportedUseCase_Factory(contextProvider);
  }

  public static GetIsDolbySupportedUseCase newInstance(Context context) {
    return new GetIsDolbySupportedUseCase(context);
  }
}
