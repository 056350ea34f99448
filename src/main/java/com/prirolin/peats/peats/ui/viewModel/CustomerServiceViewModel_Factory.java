/*
 * Builds CustomerServiceViewModel instances for Dagger. The factory keeps a Provider of
 * OnlineServiceRepository, and each get takes a repository from it and passes it to newInstance,
 * which calls the constructor.
 */
package com.prirolin.peats.peats.ui.viewModel;

import com.prirolin.peats.peats.data.repository.OnlineServiceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CustomerServiceViewModel_Factory implements Factory<CustomerServiceViewModel> {
  private final Provider<OnlineServiceRepository> repoProvider;

  public CustomerServiceViewModel_Factory(Provider<OnlineServiceRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public CustomerServiceViewModel get() {
    // The provider is asked on every get, so repository sharing across view models follows that
    // provider's scope.
    return newInstance(repoProvider.get());
  }

  public static CustomerServiceViewModel_Factory create(
      Provider<OnlineServiceRepository> repoProvider) {
    return new CustomerServiceViewModel_Factory(repoProvider);
  }

  public static CustomerServiceViewModel newInstance(OnlineServiceRepository repo) {
    return new CustomerServiceViewModel(repo);
  }
}
