/*
 * Builds and shows a plain alert with an optional title, message and up to two buttons. Builder
 * fills one DialogBean. create makes one CommonAlertDialog, which makes one AbsAlertDialog holding
 * that bean, and later create calls return the same fragment. When the fragment builds its view,
 * initView applies the cancel rules and texts, hides empty parts, ties the bean to each button as
 * a view tag and then drops its own reference. Each button dismisses the dialog first and then
 * runs the caller's click, if there is one.
 */
package com.belromex.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belromex.R;
import com.belromex.listener.OnSingleClickListener;

import java.util.Objects;

import org.kymjs.kjframe.tools.StringUtil;

/**
 * 通用提示框
 */
public class CommonAlertDialog {
    /**
     * Fragment that shows common_dialog, filled from the DialogBean passed to newAbsCircleDialog.
     */
    public static final class AbsAlertDialog extends BaseDialog {
        private DialogBean mParams;

        private void initView() {
            // Only a dialog the fragment manager made again after a rotation or restore comes
            // without params: its texts and the caller's clicks can't be rebuilt, so it closes.
            if (StringUtil.isNull(mParams)) {
                dismiss();
                return;
            }
            // Set here because createView runs during onCreateView, before BaseDialog.onStart
            // reads these flags.
            this.setCanceledBack(mParams.ismCanceledBack());
            this.setCanceledOnTouchOutside(mParams.ismCanceledOnTouchOutside());
            if (!StringUtil.isNull(mParams.getTitle())) {
                setText(R.id.dialog_title, mParams.getTitle());
            } else {
                setViewVisible(R.id.dialog_title, false);
            }

            if (!StringUtil.isNull(mParams.getMessage())) {
                setText(R.id.dialog_message, mParams.getMessage());
            } else {
                setViewVisible(R.id.dialog_message, false);
            }

            // A missing text on either button also hides the divider, so a single button stands
            // alone.
            if (!StringUtil.isNull(mParams.getPositiveButton())) {
                setText(com.quamevik.ymLifeStyle.R.id.ok, mParams.getPositiveButton());
            } else {
                setViewVisible(com.quamevik.ymLifeStyle.R.id.ok, false);
                setViewVisible(R.id.divider,false);
            }

            if (!StringUtil.isNull(mParams.getNegativeButton())) {
                setText(com.quamevik.ymLifeStyle.R.id.cancel, mParams.getNegativeButton());
            } else {
                setViewVisible(com.quamevik.ymLifeStyle.R.id.cancel, false);
                setViewVisible(R.id.divider,false);
            }

            // The listener reads the bean from the view tag rather than mParams, which is set to
            // null at the end of this method; R.id.dialog_title serves only as the tag key.
            setViewClick(com.quamevik.ymLifeStyle.R.id.ok, new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Dismissing first means the caller's click runs while the dialog is already
                    // closing.
                    dismiss();
                    Object objPositive = v.getTag(R.id.dialog_title);
                    if (objPositive != null) {
                        DialogBean btnClickParams = (DialogBean) objPositive;
                        if (!StringUtil.isNull(btnClickParams.getPositiveClick())) {
                            btnClickParams.getPositiveClick().onClick(v);
                        }
                    }
                }
            }).setTag(R.id.dialog_title, mParams);

            // Same pattern as the ok button, with R.id.dialog_message as the tag key and the
            // negative click.
            setViewClick(com.quamevik.ymLifeStyle.R.id.cancel, new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    dismiss();
                    Object objNegative = v.getTag(R.id.dialog_message);
                    if (objNegative != null) {
                        DialogBean btnClickParams = (DialogBean) objNegative;
                        if (!StringUtil.isNull(btnClickParams.getNegativeClick())) {
                            btnClickParams.getNegativeClick().onClick(v);
                        }
                    }
                }
            }).setTag(R.id.dialog_message, mParams);

            // After this, a later initView on this instance takes the null branch and dismisses.
            mParams = null;
        }

        public static AbsAlertDialog newAbsCircleDialog(DialogBean params) {
            AbsAlertDialog dialog = new AbsAlertDialog();
            // The bean is stored as given, so Builder changes made before the view is built still
            // show.
            dialog.mParams = params;
            return dialog;
        }

        @Override
        public View createView(Context context, LayoutInflater inflater, ViewGroup container) {
            // With a non-null container, View.inflate attaches the layout and returns the
            // container; otherwise it returns the layout root. Either way getView searches from
            // contentView.
            contentView = View.inflate(context, R.layout.common_dialog, container);
            initView();
            return contentView;
        }
    }

    /**
     * 弹出框建造类
     */
    public static class Builder {
        private DialogBean mDialogParams;
        private CommonAlertDialog mCircleDialog;
        private FragmentActivity mActivity;

        @Deprecated
        public Builder(@NonNull FragmentActivity activity) {
            this.mActivity = activity;
            mDialogParams = new DialogBean();
        }

        public Builder() {
            mDialogParams = new DialogBean();
        }

        /**
         * The first call makes the CommonAlertDialog. Each call passes the same bean, and the
         * fragment from the first create is kept.
         */
        public AppCompatDialogFragment create() {
            if (mCircleDialog == null) {
                mCircleDialog = new CommonAlertDialog();
            }
            return mCircleDialog.create(mDialogParams);
        }

        /**
         * 设置触摸空白处和后退键事件
         *
         * @param isTouchExit 触摸空白处退出
         * @param isBackExit  后退键取消弹窗
         */
        public Builder setCanceled(boolean isTouchExit, boolean isBackExit) {
            mDialogParams.setmCanceledBack(isBackExit);
            mDialogParams.setmCanceledOnTouchOutside(isTouchExit);
            return this;
        }

        public Builder setMessage(String message) {
            mDialogParams.setMessage(message);
            return this;
        }

        public Builder setNegativeClick(View.OnClickListener negativeClick) {
            mDialogParams.setNegativeClick(negativeClick);
            return this;
        }

        public Builder setNegativeTxt(String negativeButton) {
            mDialogParams.setNegativeButton(negativeButton);
            return this;
        }


        public Builder setPositiveClick(View.OnClickListener positiveClick) {
            mDialogParams.setPositiveClick(positiveClick);
            return this;
        }

        /**
         * The click gets the dialog it came from, already dismissed by the button.
         */
        public Builder setPositiveClick(final onPositiveClick positiveClick) {
            // The wrapper reads mCircleDialog when clicked, not when set, so it gets the instance
            // that create made.
            mDialogParams.setPositiveClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positiveClick.onPositiveClick(v, mCircleDialog);
                }
            });
            return this;
        }

        public Builder setPositiveTxt(String positive) {
            mDialogParams.setPositiveButton(positive);
            return this;
        }

        public Builder setTitle(String title) {
            mDialogParams.setTitle(title);
            return this;
        }

        public AppCompatDialogFragment show(FragmentActivity fragmentManager) {
            AppCompatDialogFragment dialog = create();
            // Shows through mCircleDialog, which create has just set.
            mCircleDialog.show(fragmentManager.getSupportFragmentManager());
            return dialog;
        }

        public AppCompatDialogFragment show(FragmentManager fragmentManager) {
            AppCompatDialogFragment dialog = create();
            mCircleDialog.show(fragmentManager);
            return dialog;
        }
    }

    /**
     * Callback that also receives the CommonAlertDialog, so the caller can reach its dismiss or
     * show.
     */
    public interface onPositiveClick {
        void onPositiveClick(View view, CommonAlertDialog builder);
    }

    private AbsAlertDialog mDialog;

    private CommonAlertDialog() {
    }

    public void show(FragmentManager fragmentManager) {
        mDialog.show(fragmentManager, "CommonAlertDialog");
    }

    @Deprecated
    public void show(FragmentActivity fragmentActivity) {
        Objects.requireNonNull(fragmentActivity,"please call constructor Builder(FragmentActivity)");
        mDialog.show(fragmentActivity.getSupportFragmentManager(), "CommonAlertDialog");
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Only the first call builds the fragment; later params are ignored and the same fragment is
     * returned.
     */
    public AppCompatDialogFragment create(DialogBean params) {
        if (mDialog == null) {
            mDialog = AbsAlertDialog.newAbsCircleDialog(params);
        }
        return mDialog;
    }
}
