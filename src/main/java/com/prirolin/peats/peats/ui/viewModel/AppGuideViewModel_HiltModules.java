/*
 * Contributes AppGuideViewModel to Dagger's class-keyed maps. KeyModule adds a constant true entry
 * under the view model's class, and BindsModule adds the view model itself as a ViewModel under
 * that same key.
 */
package com.prirolin.peats.peats.ui.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AppGuideViewModel_HiltModules {
  private AppGuideViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AppGuideViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AppGuideViewModel.class)
    public abstract ViewModel binds(AppGuideViewModel vm);
  }
}
