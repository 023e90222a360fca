/*
 * Base for dialog fragments that build their content through createView and shape their window
 * when started. onCreate drops the title, onCreateView builds the root view once and keeps it,
 * onViewCreated can cap its height, and onStart applies the cancel rules, width, offsets and dim
 * flags before the dialog appears. getView caches lookups made in contentView, which subclasses
 * assign in createView, and the view helpers build on it. Dismissing removes the height listener
 * and then removes the fragment from its manager.
 */
package com.belromex.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belromex.listener.OnSingleClickListener;

import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.tools.StringUtil;

public abstract class BaseDialog extends AppCompatDialogFragment {
    private boolean mCanceledOnTouchOutside = true;

    private boolean mCanceledBack = true;

    /**
     * Window width as a fraction of the screen width: on a 1080 px wide screen the default 0.8
     * gives 864 px.
     */
    private float mWidth = 0.8F;

    private boolean isDimEnabled = true;

    /**
     * Offsets copied into the window layout params x and y in setDialogGravity.
     */
    private int mX;
    private int mY;

    /**
     * 最大高度占屏幕百分比
     */
    private float mMaxHeight;
    private int[] mPadding;
    /**
     * 缓存已找到的View
     */
    private Map<Integer, View> mViews = new HashMap<>();
    protected View contentView;
    private View mRootView;
    private View.OnLayoutChangeListener mOnLayoutChangeListener;

    /**
     * 获取布局,在onCreateView()中调用
     */
    public abstract View createView(Context context, LayoutInflater inflater, ViewGroup container);

    /**
     * 设置dialog的位置、宽高
     */
    private void setDialogGravity(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            // Width comes from the activity's screen metrics, so the activity must be attached
            // when onStart runs.
            int width = (int) (getDisplayMetrics().widthPixels * mWidth);
            params.width = width;
            params.x = mX;
            params.y = mY;
            // FLAG_TRANSLUCENT_STATUS exists from KitKat on, so older systems skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            if (isDimEnabled) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setAttributes(params);
            }
        }
    }

    /**
     * 获取屏幕尺寸
     */
    @NonNull
    protected DisplayMetrics getDisplayMetrics() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        Activity activity = getActivity();
        // getActivity() is null before attach and after detach, so callers must run while the
        // fragment is attached.
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics;
    }

    /**
     * 后退键能否取消
     */
    protected void setCanceledBack(boolean canceledBack) {
        this.mCanceledBack = canceledBack;
    }

    /**
     * 点窗口外能否取消
     */
    protected void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.mCanceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * 这里设置点击事件,内部自带防止重复点击,不会重复点击
     */
    protected View setViewClick(int id, OnSingleClickListener l) {
        // The id must exist in contentView: getView returns null otherwise, and the listener could
        // not be set.
        View view = getView(id);
        view.setOnClickListener(l);
        return view;
    }

    protected void setViewVisible(int id, boolean isShow) {
        getView(id).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T getView(int id) {
        // A miss is stored as null, and get returns null for it too, so the next lookup of that id
        // searches again.
        View view = mViews.get(id);
        if (view == null) {
            if (contentView != null) {
                view = contentView.findViewById(id);
            }
            mViews.put(id, view);
        }
        return (T) view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title area; theme 0 keeps the theme DialogFragment picks by default.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is built only once per instance and later calls reuse it, which is why
        // onDestroy detaches it from its old parent.
        if (mRootView == null) {
            mRootView = createView(getContext(), inflater, container);
        }
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching lets a later onCreateView hand the same root to a new container without it
        // still having a parent.
        if (mRootView != null && mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The height listener is removed first, so the view holds no reference to it after
        // dismissal.
        View view = getView();
        if (view != null && mOnLayoutChangeListener != null) {
            view.removeOnLayoutChangeListener(mOnLayoutChangeListener);
        }
        super.onDismiss(dialog);
        // Removes the fragment from its manager even after state is saved, so a dismissed dialog
        // is not kept.
        remove();
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Set before super.onStart, which shows the dialog, so the window already has its
            // cancel rules, size and flags when it appears.
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            dialog.setCancelable(mCanceledBack);
            setDialogGravity(dialog);
        }
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The height listener is added only when mMaxHeight is positive, so the default 0 leaves
        // the height free.
        if (mMaxHeight > 0) {
            view.addOnLayoutChangeListener(mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    int height = v.getHeight();
                    // With a 1920 px tall screen and mMaxHeight 0.6, max is 1152, so a view 1300
                    // px high is reset to full width and 1152 px.
                    int max = (int) (getDisplayMetrics().heightPixels * mMaxHeight);
                    Log.e("BaseDialog", "====" + max + "========");
                    if (height > max) {
                        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, max));
                    }
                }
            });
        }
    }

    /**
     * Does nothing when the fragment has no manager.
     */
    public void remove() {
        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return;
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.remove(this);
        ft.commitAllowingStateLoss();
    }

    /**
     * Does nothing when the id is missing from contentView.
     */
    protected void setText(int id, String text) {
        TextView textView = getView(id);
        if (textView != null) {
            textView.setText(StringUtil.CS(text));
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Queues removal of this instance before super.show queues its add on the same manager, so
        // the two run in that order.
        manager.beginTransaction().remove(this).commit();
        super.show(manager, tag);
    }
}
