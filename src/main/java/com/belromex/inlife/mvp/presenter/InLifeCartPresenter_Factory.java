/*
 * Dagger factory for InLifeCartPresenter that resolves the model and view providers on each get,
 * constructs the presenter with them, then sets its mErrorHandler field through
 * InLifeCartPresenter_MembersInjector. Each get call yields a separate presenter with freshly
 * resolved dependencies.
 */
package com.belromex.inlife.mvp.presenter;

import com.belromex.inlife.mvp.contract.InLifeCartContract;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class InLifeCartPresenter_Factory implements Factory<InLifeCartPresenter> {
  private final Provider<InLifeCartContract.Model> modelProvider;

  private final Provider<InLifeCartContract.View> mViewProvider;

  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  public InLifeCartPresenter_Factory(
      Provider<InLifeCartContract.Model> modelProvider,
      Provider<InLifeCartContract.View> mViewProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider) {
    this.modelProvider = modelProvider;
    this.mViewProvider = mViewProvider;
    this.mErrorHandlerProvider = mErrorHandlerProvider;
  }

  @Override
  public InLifeCartPresenter get() {
    InLifeCartPresenter instance =
        newInLifeCartPresenter(modelProvider.get(), mViewProvider.get());
    // Field injection must follow construction because mErrorHandler is not a constructor
    // parameter; skipping this step leaves the presenter's error handler null.
    InLifeCartPresenter_MembersInjector.injectMErrorHandler(
        instance, mErrorHandlerProvider.get());
    return instance;
  }

  public static InLifeCartPresenter_Factory create(
      Provider<InLifeCartContract.Model> modelProvider,
      Provider<InLifeCartContract.View> mViewProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider) {
    return new InLifeCartPresenter_Factory(modelProvider, mViewProvider, mErrorHandlerProvider);
  }

  /**
   * Builds the presenter without field injection, so direct callers must set mErrorHandler
   * themselves.
   */
  public static InLifeCartPresenter newInLifeCartPresenter(
      InLifeCartContract.Model model, InLifeCartContract.View rootView) {
    return new InLifeCartPresenter(model, rootView);
  }
}
