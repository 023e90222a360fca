/*
 * A centred dialog for changing a cart item's quantity, starting from data.number, through minus
 * and plus buttons or by typing, that hands the final number to the listener when OK is pressed.
 * createView inflates the layout into contentView, onViewCreated then runs initView to wire the
 * buttons and the text watcher, and onStart applies the cancel rules and caches the screen width.
 * The field number is shared state that the buttons, the watcher and the OK handler all read or
 * write. setDialogGravity uses dialog and widthPixels, so it works only after onStart has run.
 */
package com.belromex.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.belromex.R;
import com.belromex.data.CartListInfo;
import com.belromex.listener.OnSingleClickListener;
import com.belromex.tools.DisplayUtils;

import org.kymjs.kjframe.tools.StringUtil;
import org.kymjs.kjframe.tools.ToastUtil;

public class NumberChangeDialog extends BaseDialog {

    /**
     * Filled in onStart from getDialog; null before that.
     */
    private Dialog dialog;
    private EditText etNumEdit;
    private int number;
    /**
     * Defaults applied in onStart: touching outside does not cancel, the back key does.
     */
    private boolean mCanceledOnTouchOutside = false;
    private boolean mCanceledBack = true;
    private boolean isDimEnabled = true;

    private int widthPixels;
    /**
     * Fraction of the screen width given to the dialog, e.g. a 1080 px screen gives 864 px.
     */
    private float mWidth = 0.8f;
    private CartListInfo data;
    private OnBackOkClickListener listener;

    public NumberChangeDialog(CartListInfo data, OnBackOkClickListener listener) {
        this.data = data;
        this.listener = listener;
    }

    private void initView() {
        // With no data nothing is wired, so the buttons do nothing and etNumEdit stays null.
        if (StringUtil.isNull(data)) {
            return;
        }
        number = data.number;
        etNumEdit = (EditText) contentView.findViewById(R.id.et_num_edit);
        etNumEdit.setText(number + "");
        // Selecting all lets the first keystroke replace the old number.
        etNumEdit.selectAll();
        etNumEdit.postDelayed(new Runnable()
        {
            public void run()
            {
                DisplayUtils.openKeyboard(etNumEdit);
            }
        }, 200L);
        setViewClick(com.quamevik.ymLifeStyle.R.id.ok, new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Sends the current number, whether it came from the buttons or from typing, then
                // hides the keyboard before dismissing.
                listener.onBackListener(number);
                DisplayUtils.hideKeyboard(etNumEdit);
                dismiss();
            }
        });

        setViewClick(com.quamevik.ymLifeStyle.R.id.cancel, new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                DisplayUtils.hideKeyboard(etNumEdit);
                dismiss();
            }
        });
        setViewClick(R.id.tv_minus, new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // 1 is the floor: at 1 the button only shows a toast and number stays.
                if (number > 1) {
                    number--;
                    // setText also fires the text watcher, which parses back the same value.
                    etNumEdit.setText(number + "");
                    // Puts the cursor after the last digit, e.g. index 2 for 10.
                    etNumEdit.setSelection(String.valueOf(number).length());

                } else {
                    ToastUtil.getInstance().showToast("不能再少啦");
                }
            }
        });
        setViewClick(R.id.tv_plus, new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Number must stay below both stock and limit, so the ceiling is their minimum,
                // e.g. stock 5 and limit 3 stop at 3.
                if (number < data.stockNum && number < data.limitingNumber) {
                    number++;
                    etNumEdit.setText(number + "");
                    etNumEdit.setSelection(String.valueOf(number).length());
                } else {
                    ToastUtil.getInstance().showToast("数量超出范围了");
                }
            }
        });
        etNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty text leaves number unchanged, so clearing the field keeps the last value.
                if (charSequence.length() > 0) {
                    number = Integer.valueOf(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup container) {
        // Stored in contentView because initView looks up its views through it.
        contentView = View.inflate(context, R.layout.dialog_number_change, container);
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            dialog.setCancelable(mCanceledBack);
        }
        // Cached for setDialogGravity, which sizes the window from it.
        widthPixels = getDisplayMetrics().widthPixels;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after createView has set contentView, which initView needs.
        initView();
    }

    /**
     * isInput lifts the window by half of height, e.g. 600 gives a y of -300; otherwise y is 0.
     */
    public void setDialogGravity(int height, boolean isInput) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (widthPixels * mWidth);
            lp.gravity = Gravity.CENTER_VERTICAL;
            if (isInput) {
                lp.y = -height / 2;
            } else {
                lp.y = 0;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            if (isDimEnabled) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            // Changes to lp take effect only once written back here.
            window.setAttributes(lp);
        }
    }

    /**
     * Receives the quantity chosen when OK is pressed.
     */
    public interface OnBackOkClickListener {
        // 点击方法
        void onBackListener(int number);
    }
}
