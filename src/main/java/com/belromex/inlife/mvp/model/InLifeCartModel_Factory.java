/*
 * Dagger factory that builds a new InLifeCartModel on every get call, taking the
 * IRepositoryManager from the supplied provider at that moment rather than at construction.
 */
package com.belromex.inlife.mvp.model;

import com.belromex.compontlib.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InLifeCartModel_Factory implements Factory<InLifeCartModel> {
  private final Provider<IRepositoryManager> apiProvider;

  public InLifeCartModel_Factory(Provider<IRepositoryManager> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public InLifeCartModel get() {
    return new InLifeCartModel(apiProvider.get());
  }

  public static InLifeCartModel_Factory create(Provider<IRepositoryManager> apiProvider) {
    return new InLifeCartModel_Factory(apiProvider);
  }
}
