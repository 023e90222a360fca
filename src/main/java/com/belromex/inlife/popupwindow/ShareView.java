/*
 * Share popup: the cancel text dismisses it, and the share icon runs whatever action the caller
 * passes to setWxClick.
 */
package com.belromex.inlife.popupwindow;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevik.ymLifeStyle.R;

import razerdp.basepopup.BasePopupWindow;

public class ShareView extends BasePopupWindow {

    ImageView wxImageView;

    public ShareView(Context context) {
        super(context);
        TextView noView = (TextView) findViewById(R.id.tv_no);
        wxImageView = (ImageView) findViewById(R.id.iv_share_wx);

        noView.setOnClickListener(view -> dismiss());
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.share_pop);
    }

    /**
     * Sets only the icon's action; the popup stays open unless that listener dismisses it.
     */
    public void setWxClick(View.OnClickListener listener){
        wxImageView.setOnClickListener(listener);
    }
}
