package com.prirolin.peats.peats;

import com.prirolin.peats.peats.data.repository.ActionRepository;
import com.prirolin.peats.peats.data.repository.LogReportRepository;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class PeatsApplication_MembersInjector implements MembersInjector<PeatsApplication> {
  private final Provider<LogReportRepository> repoProvider;

  private final Provider<ActionRepository> actionRepoProvider;

  public PeatsApplication_MembersInjector(Provider<LogReportRepository> repoProvider,
      Provider<ActionRepository> actionRepoProvider) {
    this.repoProvider = repoProvider;
    this.actionRepoProvider = actionRepoProvider;
  }

  public static MembersInjector<PeatsApplication> create(Provider<LogReportRepository> repoProvider,
      Provider<ActionRepository> actionRepoProvider) {
    return new PeatsApplication_MembersInjector(repoProvider, actionRepoProvider);
  }

  @Override
  public void injectMembers(PeatsApplication instance) {
    injectRepo(instance, repoProvider.get());
    injectActionRepo(instance, actionRepoProvider.get());
  }

  public static void injectRepo(PeatsApplication instance, LogReportRepository repo) {
    instance.repo = repo;
  }

  public static void injectActionRepo(PeatsApplication instance, ActionRepository actionRepo) {
    instance.actionRepo = actionRepo;
  }
}
