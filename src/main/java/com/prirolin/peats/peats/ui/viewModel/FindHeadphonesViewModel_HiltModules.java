/*
 * Registers FindHeadphonesViewModel with Hilt through two Dagger modules keyed by the same
 * FindHeadphonesViewModel.class lazy key: BindsModule puts the view model into a ViewModel map,
 * and KeyModule puts a true entry into a Boolean map.
 */
package com.prirolin.peats.peats.ui.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class FindHeadphonesViewModel_HiltModules {
  private FindHeadphonesViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(FindHeadphonesViewModel.class)
    public abstract ViewModel binds(FindHeadphonesViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(FindHeadphonesViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
