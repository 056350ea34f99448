/*
 * Registers DebugViewModel with Hilt through two Dagger modules under the same
 * DebugViewModel.class lazy key: BindsModule adds the view model to a ViewModel map, and KeyModule
 * adds a true entry to a Boolean map.
 */
package com.prirolin.peats.peats.ui.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DebugViewModel_HiltModules {
  private DebugViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(DebugViewModel.class)
    public abstract ViewModel binds(DebugViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(DebugViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
