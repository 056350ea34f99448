/*
 * Creates ActionRepository objects, which have no dependencies. create returns one shared factory
 * held in a holder class, while get still builds a new repository on each call.
 */
package com.prirolin.peats.peats.data.repository;

import dagger.internal.Factory;

public final class ActionRepository_Factory implements Factory<ActionRepository> {
  @Override
  public ActionRepository get() {
    return newInstance();
  }

  public static ActionRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ActionRepository newInstance() {
    return new ActionRepository();
  }

  /**
   * The JVM loads and initialises this holder class only once, on the first create call, and does
   * so thread-safely.
   */
  private static final class InstanceHolder {
    private static final ActionRepository_Factory INSTANCE = new ActionRepository_Factory();
  }
}
