/*
 * Registers ProductManualViewModel with Dagger. BindsModule maps its class, as a lazy key, to the
 * injected instance typed as ViewModel. KeyModule puts a boolean under the same class key so the
 * class appears in the set of map keys.
 */
package com.prirolin.peats.peats.ui.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ProductManualViewModel_HiltModules {
  private ProductManualViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ProductManualViewModel.class)
    public abstract ViewModel binds(ProductManualViewModel vm);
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
    @LazyClassKey(ProductManualViewModel.class)
    public static boolean provide() {
      // The entry exists only to mark the key; no code here uses the true value.
      return true;
    }
  }
}
