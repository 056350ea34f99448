/*
 * Registers DeviceInfoViewModel with Hilt through two Dagger modules keyed by the same
 * DeviceInfoViewModel.class lazy key: BindsModule puts the view model into a ViewModel map, and
 * KeyModule puts a true entry into a Boolean map.
 */
package com.prirolin.peats.peats.ui.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DeviceInfoViewModel_HiltModules {
  private DeviceInfoViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(DeviceInfoViewModel.class)
    public abstract ViewModel binds(DeviceInfoViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(DeviceInfoViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
