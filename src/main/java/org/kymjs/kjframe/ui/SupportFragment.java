package org.kymjs.kjframe.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.kymjs.kjframe.bus.DNBus;

/**
 * Base of the app's fragments. onCreateView takes the view from inflaterView, binds the
 * {@code @BindView} fields, then runs initData and initWidget(view). Clicks on views bound with
 * {@code click = true} reach {@link #widgetClick(View)}. The fragment receives {@link DNBus}
 * posts from onCreate to onDestroy. onlazyInit runs the first time the fragment is shown to the
 * user, onVisible every time.
 */
public abstract class SupportFragment extends Fragment implements View.OnClickListener {

    private boolean lazyInitDone;

    protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle);

    /** Reads arguments and starts loading data; runs after the views are bound. */
    protected void initData() {
    }

    /** Sets up the views; runs after initData. */
    protected void initWidget(View parentView) {
    }

    /** Clicks on views bound with {@code @BindView(click = true)} arrive here. */
    protected void widgetClick(View v) {
    }

    /** Told by the host that the data shown may have changed. */
    public void onChange() {
    }

    /** Runs once, the first time the fragment is shown to the user. */
    protected void onlazyInit() {
    }

    /** Runs every time the fragment is shown to the user. */
    protected void onVisible() {
    }

    /**
     * The host's back key: returns true when the fragment has nothing of its own to close, so
     * the host goes back with {@link #fragmentBack(Activity)}.
     */
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    /** Goes back one fragment in the host, or closes the host when none is left to go back to. */
    public void fragmentBack(Activity activity) {
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            activity.finish();
        }
    }

    protected int getColor(@ColorRes int colorRes) {
        return ContextCompat.getColor(requireContext(), colorRes);
    }

    protected void setTextColorRes(TextView textView, @ColorRes int colorRes) {
        if (textView != null) {
            textView.setTextColor(getColor(colorRes));
        }
    }

    protected void setText(TextView textView, CharSequence text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    /** Shows the view, or takes it out of the layout (GONE). */
    protected void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected boolean getVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    protected void setBackgroundRes(View view, @DrawableRes int resId) {
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DNBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflaterView(inflater, container, savedInstanceState);
        AnnotateUtil.initBindView(this, view, this);
        initData();
        initWidget(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !isHidden()) {
            shownToUser();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed() && !isHidden()) {
            shownToUser();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed() && getUserVisibleHint()) {
            shownToUser();
        }
    }

    @Override
    public void onDestroy() {
        DNBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void shownToUser() {
        if (!lazyInitDone) {
            lazyInitDone = true;
            onlazyInit();
        }
        onVisible();
    }
}
