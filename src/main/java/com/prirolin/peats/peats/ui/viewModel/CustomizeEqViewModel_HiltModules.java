/*
 * Registers CustomizeEqViewModel in Dagger's class-keyed maps: BindsModule binds the injected
 * instance as a ViewModel, and KeyModule contributes a constant true under the same class key.
 */
package com.prirolin.peats.peats.ui.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CustomizeEqViewModel_HiltModules {
  private CustomizeEqViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds has no body because Dagger maps the ViewModel type straight onto the injected
     * CustomizeEqViewModel instance.
     */
    @Binds
    @IntoMap
    @LazyClassKey(CustomizeEqViewModel.class)
    public abstract ViewModel binds(CustomizeEqViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CustomizeEqViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
