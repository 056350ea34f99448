/*
 * Dagger factory for the IO CoroutineDispatcher. Every get() goes to provideIODispatcher on the
 * held DIDispatcherModule, and nothing is cached.
 */
package com.prirolin.peats.peats.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Supplies the IO dispatcher.
 */
public final class DIDispatcherModule_ProvideIODispatcherFactory implements Factory<CoroutineDispatcher> {
  private final DIDispatcherModule module;

  public DIDispatcherModule_ProvideIODispatcherFactory(DIDispatcherModule module) {
    this.module = module;
  }

  @Override
  public CoroutineDispatcher get() {
    return provideIODispatcher(module);
  }

  public static DIDispatcherModule_ProvideIODispatcherFactory create(DIDispatcherModule module) {
    return new DIDispatcherModule_ProvideIODispatcherFactory(module);
  }

  public static CoroutineDispatcher provideIODispatcher(DIDispatcherModule instance) {
    // checkNotNullFromProvides throws rather than let a null dispatcher reach an injection site.
    return Preconditions.checkNotNullFromProvides(instance.provideIODispatcher());
  }
}
