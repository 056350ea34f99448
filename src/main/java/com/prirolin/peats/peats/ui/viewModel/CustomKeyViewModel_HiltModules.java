/*
 * Places CustomKeyViewModel into Dagger's class-keyed maps: BindsModule binds the injected
 * instance as a ViewModel, and KeyModule contributes a true flag under the same class key.
 */
package com.prirolin.peats.peats.ui.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CustomKeyViewModel_HiltModules {
  private CustomKeyViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CustomKeyViewModel.class)
    public abstract ViewModel binds(CustomKeyViewModel vm);
  }

  /**
   * Its only entry is a constant true, so it marks which class keys are present.
   */
  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CustomKeyViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
