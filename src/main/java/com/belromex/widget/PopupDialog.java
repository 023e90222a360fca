package com.belromex.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belromex.R;

/**
 * A bottom sheet with "pick photo", "take photo" and "cancel". The buttons (R.id.btn_pick_photo,
 * btn_take_photo, btn_cancel) go to the listener given, which tells them apart by id.
 */
public class PopupDialog {
    private final Dialog dialog;

    public PopupDialog(Activity activity, View.OnClickListener listener) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_popup_photo, null);
        view.findViewById(R.id.btn_pick_photo).setOnClickListener(listener);
        view.findViewById(R.id.btn_take_photo).setOnClickListener(listener);
        view.findViewById(R.id.btn_cancel).setOnClickListener(listener);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public void showDialog() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
