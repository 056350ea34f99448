/*
 * Places ScanNewDeviceScanViewModel into two Dagger maps keyed by its class: one binding the
 * instance as ViewModel through BindsModule, one holding a constant true through KeyModule.
 */
package com.prirolin.peats.peats.ui.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ScanNewDeviceScanViewModel_HiltModules {
  private ScanNewDeviceScanViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ScanNewDeviceScanViewModel.class)
    public abstract ViewModel binds(ScanNewDeviceScanViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The value is fixed; only the presence of the key in this map carries information.
     */
    @Provides
    @IntoMap
    @LazyClassKey(ScanNewDeviceScanViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
