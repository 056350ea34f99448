/*
 * Registers EarbudFitViewModel with Hilt through two Dagger modules keyed by the same
 * EarbudFitViewModel.class lazy key: BindsModule puts the view model into a ViewModel map, and
 * KeyModule puts a true entry into a Boolean map.
 */
package com.prirolin.peats.peats.ui.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class EarbudFitViewModel_HiltModules {
  private EarbudFitViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(EarbudFitViewModel.class)
    public abstract ViewModel binds(EarbudFitViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(EarbudFitViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
