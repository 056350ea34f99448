/*
 * Adds MallScreenViewModel to two Dagger maps under the same class key. BindsModule supplies the
 * view model itself, and KeyModule supplies the constant true.
 */
package com.prirolin.peats.peats.ui.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Registers {@link MallScreenViewModel} in the class-keyed ViewModel maps.
 */
public final class MallScreenViewModel_HiltModules {
  private MallScreenViewModel_HiltModules() {}

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @LazyClassKey(MallScreenViewModel.class)
    public abstract ViewModel binds(MallScreenViewModel vm);
  }

  /**
   * A final class with a private constructor, since its only provides method is static and needs
   * no module instance.
   */
  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoMap
    @LazyClassKey(MallScreenViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
