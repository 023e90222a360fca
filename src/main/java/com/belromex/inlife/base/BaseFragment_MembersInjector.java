/*
 * Dagger members injector for BaseFragment. It holds a Provider for the presenter type, and in
 * injectMembers it asks the provider for a presenter and hands it to the base-library injector,
 * which sets mPresenter on the instance.
 */
package com.belromex.inlife.base;

import com.belromex.compontlib.mvp.IPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseFragment_MembersInjector<T extends IPresenter>
        implements MembersInjector<BaseFragment<T>> {
  private final Provider<T> mPresenterProvider;

  public BaseFragment_MembersInjector(Provider<T> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static <T extends IPresenter> MembersInjector<BaseFragment<T>> create(
      Provider<T> mPresenterProvider) {
    return new BaseFragment_MembersInjector<T>(mPresenterProvider);
  }

  @Override
  public void injectMembers(BaseFragment<T> instance) {
    com.belromex.compontlib.base.BaseFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
