package com.belromex.inlife.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.kymjs.kjframe.ui.SupportFragment;

/**
 * A fragment that loads its data only when it is shown to the user (tabs of a pager). Its view,
 * inflated once from {@link #getLayoutId()}, is kept for the fragment's life. {@link #initData()}
 * runs when the fragment is visible while {@link #isFirst} is set, which then clears it; a
 * subclass sets isFirst again to have the data loaded anew the next time the fragment shows.
 */
public abstract class BaseLazyFragment extends SupportFragment {

    /** Whether the data is still to be loaded when the fragment next shows. */
    protected boolean isFirst = true;
    /** The fragment's view, from {@link #getLayoutId()}. */
    protected View rootView;

    /** The layout of the fragment's view. */
    protected abstract int getLayoutId();

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflaterView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getUserVisibleHint()) {
            lazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && rootView != null && getView() != null) {
            lazyLoad();
        }
    }

    private void lazyLoad() {
        if (isFirst) {
            isFirst = false;
            initData();
        }
    }
}
