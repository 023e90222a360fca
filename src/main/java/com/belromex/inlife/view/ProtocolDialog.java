package com.belromex.inlife.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.belromex.R;

/**
 * The user agreement and privacy policy consent shown on first launch: the user must accept or
 * decline (the dialog can't be dismissed otherwise); the screen decides what each button does.
 */
public class ProtocolDialog extends Dialog {

    public ProtocolDialog(Context context) {
        super(context, R.style.ActivityDialogStyle);
        setContentView(R.layout.dialog_protocol);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setOkBt(View.OnClickListener listener) {
        findViewById(R.id.tv_protocol_ok).setOnClickListener(listener);
    }

    public void setCancelBt(View.OnClickListener listener) {
        findViewById(R.id.tv_protocol_cancel).setOnClickListener(listener);
    }
}
