/*
 * Declares two Dagger modules for HistoryDeviceViewModel under one class key. BindsModule maps
 * that key to the view model itself, and KeyModule maps the same key to true.
 */
package com.prirolin.peats.peats.ui.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Registers {@link HistoryDeviceViewModel} in the class-keyed ViewModel maps.
 */
public final class HistoryDeviceViewModel_HiltModules {
  /**
   * The private constructor keeps this holder of nested modules from being instantiated.
   */
  private HistoryDeviceViewModel_HiltModules() {}

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @LazyClassKey(HistoryDeviceViewModel.class)
    public abstract ViewModel binds(HistoryDeviceViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoMap
    @LazyClassKey(HistoryDeviceViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
