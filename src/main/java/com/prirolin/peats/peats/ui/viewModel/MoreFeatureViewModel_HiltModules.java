/*
 * Registers MoreFeatureViewModel with Dagger. BindsModule maps its class, as a lazy key, to the
 * injected instance typed as ViewModel. KeyModule puts a boolean under the same class key so the
 * class appears in a set of keys.
 */
package com.prirolin.peats.peats.ui.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MoreFeatureViewModel_HiltModules {
  private MoreFeatureViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(MoreFeatureViewModel.class)
    public abstract ViewModel binds(MoreFeatureViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * 此方法提供 {@link IntoMap} 所需的哈希图密钥集。
     * 实际值并不重要。
     */
    @Provides
    @IntoMap
    @LazyClassKey(MoreFeatureViewModel.class)
    public static boolean provide() {
      // The key entry is what matters; nothing here reads the true value.
      return true;
    }
  }
}
