package com.prirolin.peats.peats;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass = PeatsApplication.class)
@GeneratedEntryPoint
@InstallIn(SingletonComponent.class)
public interface PeatsApplication_GeneratedInjector {
  void injectPeatsApplication(PeatsApplication peatsApplication);
}
