package com.belromex.inlife.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the InLife tab and list fragments: inflates getLayoutId() once and calls initData()
 * only when the page is both created and shown to the user. isFirst says a (re)load is due:
 * it starts true, initData() clears it, and a subclass sets it again to load anew the next time
 * the page is shown.
 */
public abstract class BaseLazyFragment extends Fragment {

    protected boolean isFirst = true;
    protected View rootView;

    public abstract int getLayoutId();

    public abstract void initData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    private void lazyLoad() {
        if (isFirst && getUserVisibleHint() && getView() != null) {
            isFirst = false;
            initData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rootView = null;
    }
}
