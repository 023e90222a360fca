/*
 * Wires the cart presenter and model for injection into InLifeComponentCartFragment. The builder
 * requires an AppComponent and the view, the constructor turns them into providers once, and
 * inject gives the fragment a presenter. The model and presenter providers are wrapped in
 * DoubleCheck, so each component instance creates at most one of each and returns the same object
 * on later requests. The repository manager and error handler are fetched from the AppComponent
 * each time a provider is asked.
 */
package com.belromex.inlife.dagger.component;

import com.belromex.compontlib.base.BaseFragment_MembersInjector;
import com.belromex.compontlib.di.AppComponent;
import com.belromex.compontlib.integration.IRepositoryManager;
import com.belromex.inlife.mvp.contract.InLifeCartContract;
import com.belromex.inlife.mvp.model.InLifeCartModel;
import com.belromex.inlife.mvp.model.InLifeCartModel_Factory;
import com.belromex.inlife.mvp.presenter.InLifeCartPresenter;
import com.belromex.inlife.mvp.presenter.InLifeCartPresenter_Factory;
import com.belromex.inlife.ui.fragment.InLifeComponentCartFragment;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DaggerInLifeCartComponent implements InLifeCartComponent {
    private AppComponentRepositoryManagerProvider repositoryManagerProvider;

    private AppComponentRxErrorHandlerProvider rxErrorHandlerProvider;

    private Provider<InLifeCartModel> inLifeCartModelProvider;

    private Provider<InLifeCartContract.View> viewProvider;

    private Provider<InLifeCartPresenter> inLifeCartPresenterProvider;

    private DaggerInLifeCartComponent(Builder builder) {

        initialize(builder);
    }

    public static InLifeCartComponent.Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {
        // Each provider must exist before it is passed to a factory that depends on it. So the
        // repository provider comes before the model provider, and the model, view and error
        // handler providers come before the presenter provider.
        this.repositoryManagerProvider = new AppComponentRepositoryManagerProvider(builder.appComponent);
        this.inLifeCartModelProvider = DoubleCheck.provider(InLifeCartModel_Factory.create(repositoryManagerProvider));
        // InstanceFactory returns the view handed to the builder, which has already rejected null.
        this.viewProvider = InstanceFactory.create(builder.view);
        this.rxErrorHandlerProvider = new AppComponentRxErrorHandlerProvider(builder.appComponent);
        this.inLifeCartPresenterProvider = DoubleCheck.provider(InLifeCartPresenter_Factory.create(inLifeCartModelProvider, viewProvider, rxErrorHandlerProvider));
    }

    @Override
    public void inject(InLifeComponentCartFragment inLifeComponentCartFragment) {
        injectInLifeComponentCartFragment(inLifeComponentCartFragment);
    }

    private InLifeComponentCartFragment injectInLifeComponentCartFragment(InLifeComponentCartFragment instance) {
        // Sets the presenter field through BaseFragment's injector; repeated inject calls on one
        // component pass the same presenter because of DoubleCheck.
        BaseFragment_MembersInjector.injectMPresenter(instance, inLifeCartPresenterProvider.get());
        return instance;
    }

    /**
     * Collects the two required inputs. Each setter rejects null at once through checkNotNull, and
     * build throws IllegalStateException naming whichever input was never set.
     */
    private static final class Builder implements InLifeCartComponent.Builder {
        private InLifeCartContract.View view;

        private AppComponent appComponent;

        @Override
        public Builder view(InLifeCartContract.View view) {
            this.view = Preconditions.checkNotNull(view);
            return this;
        }

        @Override
        public Builder appComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }

        @Override
        public InLifeCartComponent build() {
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            if (view == null) {
                throw new IllegalStateException(InLifeCartContract.View.class.getCanonicalName() + " must be set");
            }
            return new DaggerInLifeCartComponent(this);
        }
    }

    /**
     * Adapts AppComponent.repositoryManager() to a Provider, asking the AppComponent on every get
     * and throwing NullPointerException if it returns null.
     */
    private static class AppComponentRepositoryManagerProvider implements Provider<IRepositoryManager> {
        private final AppComponent appComponent;

        AppComponentRepositoryManagerProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public IRepositoryManager get() {
            return Preconditions.checkNotNull(appComponent.repositoryManager(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Same adapter for the RxErrorHandler, also checked for null on every get.
     */
    private static class AppComponentRxErrorHandlerProvider implements Provider<RxErrorHandler> {
        private final AppComponent appComponent;

        AppComponentRxErrorHandlerProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public RxErrorHandler get() {
            return Preconditions.checkNotNull(appComponent.rxErrorHandler(), "Cannot return null from a non-@Nullable component method");
        }
    }
}
