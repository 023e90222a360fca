/*
 * Generic confirm dialog with a title, a description and ok and no buttons. Callers set the texts
 * and attach handlers after constructing it, because the buttons have no listeners by default.
 */
package com.belromex.inlife.popupwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quamevik.ymLifeStyle.R;

import razerdp.basepopup.BasePopupWindow;

public class InLifeDialogView  extends BasePopupWindow {
    TextView okButton;
    TextView noButton;
    TextView titleView;
    TextView desView;
    public InLifeDialogView(Context context) {
        super(context);
        okButton = findViewById(R.id.tv_ok);
        noButton = findViewById(R.id.tv_no);
        titleView =findViewById(R.id.tv_title);
        desView = findViewById(R.id.tv_des);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(com.belromex.R.layout.inlife_pop);
    }

   public void  setOkClick(View.OnClickListener onClickListener){
        okButton.setOnClickListener(onClickListener);
   }

    public void  setNoClick(View.OnClickListener onClickListener){
        noButton.setOnClickListener(onClickListener);
    }

    /**
     * Null or empty input sets the title to an empty string instead of leaving the old text, so a
     * reused dialog shows no previous title; setDes follows the same rule.
     */
    public void setTitle(String title){
        if (TextUtils.isEmpty(title)){
            titleView.setText("");
        } else {
            titleView.setText(title);
        }
    }

    public void setDes(String des){
        if (TextUtils.isEmpty(des)){
            desView.setText("");
        } else {
            desView.setText(des);
        }
    }
}
