/*
 * A plain holder for dialog settings, read and written through getters and setters that check
 * nothing, so a title or message left unset stays null.
 */
package com.belromex.widget.dialog;

import android.view.View;

/**
 * The settings CommonAlertDialog.Builder collects and AbsAlertDialog shows: title, message, the two
 * button texts (确定 and 取消 unless set; callers set "" to drop one) with their clicks, and whether
 * back / an outside touch cancels the dialog.
 */
public class DialogBean {
    private String title;
    private String message;
    /**
     * The two button texts start with these defaults rather than null, so a dialog built without
     * setting them still shows both buttons; "" is the value that stands for no button.
     */
    private String positiveButton = "确定";
    private String negativeButton = "取消";
    /**
     * Both click listeners start as null; whatever reads them decides what a missing listener
     * means.
     */
    private View.OnClickListener positiveClick;
    private View.OnClickListener negativeClick;
    /**
     * Both cancel flags default to true, so a dialog can be dismissed with back or an outside
     * touch unless a caller turns it off.
     */
    private boolean mCanceledBack = true;
    private boolean mCanceledOnTouchOutside = true;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPositiveButton() {
        return positiveButton;
    }

    public void setPositiveButton(String positiveButton) {
        this.positiveButton = positiveButton;
    }

    public String getNegativeButton() {
        return negativeButton;
    }

    public void setNegativeButton(String negativeButton) {
        this.negativeButton = negativeButton;
    }

    public View.OnClickListener getPositiveClick() {
        return positiveClick;
    }

    public void setPositiveClick(View.OnClickListener positiveClick) {
        this.positiveClick = positiveClick;
    }

    public View.OnClickListener getNegativeClick() {
        return negativeClick;
    }

    public void setNegativeClick(View.OnClickListener negativeClick) {
        this.negativeClick = negativeClick;
    }

    public boolean ismCanceledBack() {
        return mCanceledBack;
    }

    public void setmCanceledBack(boolean mCanceledBack) {
        this.mCanceledBack = mCanceledBack;
    }

    public boolean ismCanceledOnTouchOutside() {
        return mCanceledOnTouchOutside;
    }

    public void setmCanceledOnTouchOutside(boolean mCanceledOnTouchOutside) {
        this.mCanceledOnTouchOutside = mCanceledOnTouchOutside;
    }
}
