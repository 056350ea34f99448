/*
 * Holds two Dagger modules that register CommonProblemViewModel in class-keyed multibinding maps:
 * one binds the view model as a ViewModel, the other adds a true value under the same key.
 */
package com.prirolin.peats.peats.ui.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CommonProblemViewModel_HiltModules {
  private CommonProblemViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds needs no body because it maps the ViewModel type onto the injected
     * CommonProblemViewModel. IntoMap and LazyClassKey file that entry under this class.
     */
    @Binds
    @IntoMap
    @LazyClassKey(CommonProblemViewModel.class)
    public abstract ViewModel binds(CommonProblemViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CommonProblemViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
