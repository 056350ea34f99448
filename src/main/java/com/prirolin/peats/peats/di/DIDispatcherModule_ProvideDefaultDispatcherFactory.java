/*
 * Dagger factory for the default CoroutineDispatcher. Each get() calls provideDefaultDispatcher on
 * the held DIDispatcherModule and keeps no reference to the result.
 */
package com.prirolin.peats.peats.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Supplies the Default dispatcher.
 */
public final class DIDispatcherModule_ProvideDefaultDispatcherFactory implements Factory<CoroutineDispatcher> {
  private final DIDispatcherModule module;

  public DIDispatcherModule_ProvideDefaultDispatcherFactory(DIDispatcherModule module) {
    this.module = module;
  }

  @Override
  public CoroutineDispatcher get() {
    return provideDefaultDispatcher(module);
  }

  /**
   * Stores the module without calling it.
   */
  public static DIDispatcherModule_ProvideDefaultDispatcherFactory create(DIDispatcherModule module) {
    return new DIDispatcherModule_ProvideDefaultDispatcherFactory(module);
  }

  public static CoroutineDispatcher provideDefaultDispatcher(DIDispatcherModule instance) {
    // A null dispatcher from the module throws here instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideDefaultDispatcher());
  }
}
