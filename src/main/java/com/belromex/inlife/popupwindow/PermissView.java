/*
 * Popup with one action view and a close icon. The close icon dismisses it by default, and callers
 * attach the action handler through setClick.
 */
package com.belromex.inlife.popupwindow;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belromex.R;

import razerdp.basepopup.BasePopupWindow;

public class PermissView extends BasePopupWindow {
    TextView switchView;
    ImageView closeButton;
    public PermissView(Context context) {
        super(context);
        switchView=findViewById(R.id.tv_switch);
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.permiss_pop);
    }

    public void  setClick(View.OnClickListener onClickListener){
        switchView.setOnClickListener(onClickListener);
    }

    /**
     * Replaces the built-in dismiss listener, so the popup stays open on close unless the new
     * listener dismisses it.
     */
    public void  setCloseClick(View.OnClickListener onClickListener){
        closeButton.setOnClickListener(onClickListener);
    }
}
