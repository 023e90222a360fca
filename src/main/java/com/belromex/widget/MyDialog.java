/*
 * The listener comes from the context passed to the constructor. The buttons are wired in
 * onCreate, when the dialog's view is first created.
 */
package com.belromex.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belromex.R;

/**
 * A two-button dialog whose buttons call back the screen that shows it: the left one
 * leftOnclick(), the right one rightOnclick(). The screen implements IDialogOnclickInterface.
 */
public class MyDialog extends Dialog implements View.OnClickListener {
    private final IDialogOnclickInterface dialogOnclickInterface;

    public MyDialog(Context context, int theme) {
        super(context, theme);
        // A context that does not implement the interface leaves the listener null, and then
        // either button only dismisses the dialog.
        this.dialogOnclickInterface = context instanceof IDialogOnclickInterface
                ? (IDialogOnclickInterface) context : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_my);
        TextView left = (TextView) findViewById(R.id.tv_left);
        TextView right = (TextView) findViewById(R.id.tv_right);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With a listener present, a click does not close the dialog; leftOnclick or rightOnclick
        // must dismiss it when needed.
        if (dialogOnclickInterface == null) {
            dismiss();
            return;
        }
        if (v.getId() == R.id.tv_left) {
            dialogOnclickInterface.leftOnclick();
        } else if (v.getId() == R.id.tv_right) {
            dialogOnclickInterface.rightOnclick();
        }
    }

    public interface IDialogOnclickInterface {
        void leftOnclick();

        void rightOnclick();
    }
}
