/*
 * Registers OtaUpgradeViewModel with Dagger. BindsModule maps its class, as a lazy key, to the
 * injected instance typed as ViewModel. KeyModule adds a boolean under the same key so the class
 * is listed among the known keys.
 */
package com.prirolin.peats.peats.ui.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class OtaUpgradeViewModel_HiltModules {
  private OtaUpgradeViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(OtaUpgradeViewModel.class)
    public abstract ViewModel binds(OtaUpgradeViewModel vm);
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
    @LazyClassKey(OtaUpgradeViewModel.class)
    public static boolean provide() {
      // Only the presence of this key entry matters; the true value is never used here.
      return true;
    }
  }
}
