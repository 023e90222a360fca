/*
 * Full-image popup: setImg loads a picture into the background view with Glide, and setOkClick
 * makes a tap anywhere on the root layout run the caller's handler. Within this class, only the
 * close button dismisses it, because outside touches are turned off.
 */
package com.belromex.inlife.popupwindow;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.belromex.R;
import com.belromex.tools.ImgUrlUtils;

import razerdp.basepopup.BasePopupWindow;

public class IndexDialogView extends BasePopupWindow {
    Context popupContext;
    LinearLayout rootLayout;
    ImageView closeButton;
    ImageView bgImage;
    public IndexDialogView(Context context) {
        super(context);
        this.popupContext = context;
        rootLayout = (LinearLayout) findViewById(R.id.popup_lly_root);
        closeButton = findViewById(R.id.iv_close);
        bgImage = findViewById(com.quamevik.ymLifeStyle.R.id.iv_bg);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Outside taps are ignored, leaving the close button or caller code as the only ways to
        // close it.
        setAllowDismissWhenTouchOutside(false);
    }


    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.index_dialog_pop);
    }

   public void  setOkClick(View.OnClickListener onClickListener){
        rootLayout.setOnClickListener(onClickListener);
   }

    public void setImg(String img) {
        // The URL goes through ImgUrlUtils.saleImageUrl before loading, and the Glide request is
        // tied to the context given at construction.
        String bigImg= ImgUrlUtils.saleImageUrl(img);
        Glide.with(popupContext).load(bigImg).into(bgImage);
    }
}
