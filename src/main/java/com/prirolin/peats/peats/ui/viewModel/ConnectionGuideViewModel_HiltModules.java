/*
 * Registers ConnectionGuideViewModel in Dagger multibinding maps keyed by its class: BindsModule
 * maps it to the ViewModel type, and KeyModule adds a constant true entry under that key.
 */
package com.prirolin.peats.peats.ui.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ConnectionGuideViewModel_HiltModules {
  private ConnectionGuideViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ConnectionGuideViewModel.class)
    public abstract ViewModel binds(ConnectionGuideViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Always returns true, so this entry records only that the key is present.
     */
    @Provides
    @IntoMap
    @LazyClassKey(ConnectionGuideViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
