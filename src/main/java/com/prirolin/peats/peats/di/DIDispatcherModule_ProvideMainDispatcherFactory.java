/*
 * Dagger factory for the Main CoroutineDispatcher. Each get() asks provideMainDispatcher on the
 * held DIDispatcherModule again and stores nothing.
 */
package com.prirolin.peats.peats.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Supplies the Main dispatcher.
 */
public final class DIDispatcherModule_ProvideMainDispatcherFactory implements Factory<CoroutineDispatcher> {
  private final DIDispatcherModule module;

  public DIDispatcherModule_ProvideMainDispatcherFactory(DIDispatcherModule module) {
    this.module = module;
  }

  @Override
  public CoroutineDispatcher get() {
    return provideMainDispatcher(module);
  }

  public static DIDispatcherModule_ProvideMainDispatcherFactory create(DIDispatcherModule module) {
    return new DIDispatcherModule_ProvideMainDispatcherFactory(module);
  }

  public static CoroutineDispatcher provideMainDispatcher(DIDispatcherModule instance) {
    // A null from the module throws here instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideMainDispatcher());
  }
}
