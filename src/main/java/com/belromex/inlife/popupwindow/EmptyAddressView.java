/*
 * Two-button confirmation popup whose ok and no buttons have no behavior of their own. Callers
 * attach handlers through setOkClick and setNoClick, and until then tapping either does nothing.
 */
package com.belromex.inlife.popupwindow;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quamevik.ymLifeStyle.R;

import razerdp.basepopup.BasePopupWindow;

public class EmptyAddressView extends BasePopupWindow {
    TextView okButton;
    TextView noButton;


    public EmptyAddressView(Context context) {
        super(context);
        okButton = findViewById(R.id.tv_ok);
        noButton = findViewById(R.id.tv_no);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(com.belromex.R.layout.empty_pop);
    }

   /**
    * Replaces any earlier listener, because a view keeps only one click listener.
    */
   public void  setOkClick(View.OnClickListener onClickListener){
        okButton.setOnClickListener(onClickListener);
   }

    public void  setNoClick(View.OnClickListener onClickListener){
        noButton.setOnClickListener(onClickListener);
    }

}
