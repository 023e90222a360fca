/*
 * Simple message popup with a description and one action view; setClick attaches the caller's
 * handler to that view.
 */
package com.belromex.inlife.popupwindow;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belromex.R;

import razerdp.basepopup.BasePopupWindow;

public class NormalView extends BasePopupWindow {
    TextView desView;
    TextView switchView;
    public NormalView(Context context) {
        super(context);
        switchView=findViewById(R.id.tv_switch);
        desView=findViewById(com.quamevik.ymLifeStyle.R.id.tv_des);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.normal_pop);
    }

    public void  setClick(View.OnClickListener onClickListener){
        switchView.setOnClickListener(onClickListener);
    }

    /**
     * A null description is ignored and the previous text stays, unlike an empty string, which
     * clears it.
     */
    public void setDes(String des){
        if (des!=null){
            desView.setText(des);
        }
    }
}
