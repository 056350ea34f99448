/*
 * Fills the api and dao fields of an EqRepository that is already built. It does so either from
 * its own providers through injectMembers, or one field at a time through the static methods that
 * EqRepository_Factory calls.
 */
package com.prirolin.peats.peats.data.repository;

import com.prirolin.peats.peats.data.remote.service.EqNetApi;
import com.prirolin.peats.peats.data.room.EqDao;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EqRepository_MembersInjector implements MembersInjector<EqRepository> {
  private final Provider<EqNetApi> apiProvider;

  private final Provider<EqDao> daoProvider;

  public EqRepository_MembersInjector(Provider<EqNetApi> apiProvider, Provider<EqDao> daoProvider) {
    this.apiProvider = apiProvider;
    this.daoProvider = daoProvider;
  }

  public static MembersInjector<EqRepository> create(Provider<EqNetApi> apiProvider,
      Provider<EqDao> daoProvider) {
    return new EqRepository_MembersInjector(apiProvider, daoProvider);
  }

  @Override
  public void injectMembers(EqRepository instance) {
    injectApi(instance, apiProvider.get());
    injectDao(instance, daoProvider.get());
  }

  public static void injectApi(EqRepository instance, EqNetApi api) {
    instance.api = api;
  }

  /**
   * Plain assignment into the dao field; the value is not checked.
   */
  public static void injectDao(EqRepository instance, EqDao dao) {
    instance.dao = dao;
  }
}
