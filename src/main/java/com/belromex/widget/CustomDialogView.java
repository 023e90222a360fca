package com.belromex.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belromex.R;

/**
 * A centred confirm dialog: title, message, an optional second message line and up to two
 * buttons. A text left unset hides its view, so a dialog with only an OK text has one button.
 * Either button closes the dialog after telling the {@link DialogClickCallBack}.
 */
public class CustomDialogView {

    public interface DialogClickCallBack {
        void ok(View v);

        void cancel(View v);
    }

    private final Context context;
    private DialogClickCallBack callBack;
    private String title;
    private String message;
    private String message2;
    private String okStr;
    private String cancelStr;

    public CustomDialogView(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessgae(String message) {
        this.message = message;
    }

    public void setMessage2(String message2) {
        this.message2 = message2;
    }

    public void setOkStr(String okStr) {
        this.okStr = okStr;
    }

    public void setCancelStr(String cancelStr) {
        this.cancelStr = cancelStr;
    }

    public void setDialogClickCallBack(DialogClickCallBack callBack) {
        this.callBack = callBack;
    }

    /** Shows the dialog; the back key and a tap outside close it only when cancelable. */
    public void show(boolean cancelable) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.shared_dialog_custom);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        setText(dialog.findViewById(R.id.tv_dialog_title), title);
        setText(dialog.findViewById(R.id.tv_dialog_message), message);
        setText(dialog.findViewById(R.id.tv_dialog_message2), message2);
        TextView tvOk = dialog.findViewById(R.id.tv_dialog_ok);
        TextView tvCancel = dialog.findViewById(R.id.tv_dialog_cancel);
        setText(tvOk, okStr);
        setText(tvCancel, cancelStr);
        boolean bothButtons = !TextUtils.isEmpty(okStr) && !TextUtils.isEmpty(cancelStr);
        dialog.findViewById(R.id.v_dialog_divider).setVisibility(bothButtons ? View.VISIBLE : View.GONE);
        tvOk.setOnClickListener(v -> {
            dialog.dismiss();
            if (callBack != null) {
                callBack.ok(v);
            }
        });
        tvCancel.setOnClickListener(v -> {
            dialog.dismiss();
            if (callBack != null) {
                callBack.cancel(v);
            }
        });
        dialog.show();
    }

    /** Shows the dialog so that only its buttons close it. */
    public void showDialogCustom() {
        show(false);
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
