/*
 * Adds LanguageViewModel to two Dagger multibound maps under the same class key: the view model
 * itself through BindsModule and the constant true through KeyModule.
 */
package com.prirolin.peats.peats.ui.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Registers {@link LanguageViewModel} in the class-keyed ViewModel maps.
 */
public final class LanguageViewModel_HiltModules {
  private LanguageViewModel_HiltModules() {}

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @LazyClassKey(LanguageViewModel.class)
    public abstract ViewModel binds(LanguageViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    /**
     * A static provides method returning a constant, so Dagger can call it without a module
     * instance.
     */
    @Provides
    @IntoMap
    @LazyClassKey(LanguageViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
