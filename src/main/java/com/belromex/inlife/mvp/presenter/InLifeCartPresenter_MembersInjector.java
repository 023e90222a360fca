/*
 * Dagger members injector that fills InLifeCartPresenter's mErrorHandler field after construction.
 * injectMembers fetches a handler from the provider on each call, while the static
 * injectMErrorHandler lets InLifeCartPresenter_Factory set the field with a handler it already
 * holds.
 */
package com.belromex.inlife.mvp.presenter;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class InLifeCartPresenter_MembersInjector
    implements MembersInjector<InLifeCartPresenter> {
  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  public InLifeCartPresenter_MembersInjector(Provider<RxErrorHandler> mErrorHandlerProvider) {
    this.mErrorHandlerProvider = mErrorHandlerProvider;
  }

  public static MembersInjector<InLifeCartPresenter> create(
      Provider<RxErrorHandler> mErrorHandlerProvider) {
    return new InLifeCartPresenter_MembersInjector(mErrorHandlerProvider);
  }

  @Override
  public void injectMembers(InLifeCartPresenter instance) {
    injectMErrorHandler(instance, mErrorHandlerProvider.get());
  }

  public static void injectMErrorHandler(
      InLifeCartPresenter instance, RxErrorHandler mErrorHandler) {
    // Direct field write, so mErrorHandler must stay accessible from this package.
    instance.mErrorHandler = mErrorHandler;
  }
}
