/*
 * Holds two Dagger modules for CustomerServiceViewModel: BindsModule maps the injected instance
 * into the ViewModel map, and KeyModule adds a true entry keyed by the same class.
 */
package com.prirolin.peats.peats.ui.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CustomerServiceViewModel_HiltModules {
  private CustomerServiceViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CustomerServiceViewModel.class)
    public abstract ViewModel binds(CustomerServiceViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Returns a constant true, so the map value carries no data beyond the presence of the
     * CustomerServiceViewModel key.
     */
    @Provides
    @IntoMap
    @LazyClassKey(CustomerServiceViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
