/*
 * Registers AdaptiveEqResultViewModel with Dagger through two modules sharing one class key.
 * KeyModule puts a constant true into a class-keyed map. BindsModule places the view model,
 * exposed as a ViewModel, into a class-keyed map of ViewModels.
 */
package com.prirolin.peats.peats.ui.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AdaptiveEqResultViewModel_HiltModules {
  private AdaptiveEqResultViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AdaptiveEqResultViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AdaptiveEqResultViewModel.class)
    public abstract ViewModel binds(AdaptiveEqResultViewModel vm);
  }
}
