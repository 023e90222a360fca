/*
 * Shows a dialog with two QR codes, each encoded from a URL after it passes through
 * ImgUrlUtils.saleImageUrl, and two tabs that switch which code is visible. The tab handlers keep
 * the type field in step with the visible code. A save handler attached through setOkClick can
 * read getType and then take the matching bitmap from getSave or getSave2. The close icon
 * dismisses the dialog, but touching outside it does not.
 */
package com.belromex.inlife.popupwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.zxing.WriterException;
import com.belromex.R;
import com.belromex.tools.ImgUrlUtils;
import com.belromex.zxing.CodeUtil;

import razerdp.basepopup.BasePopupWindow;

public class PromotionDialogView extends BasePopupWindow {

    TextView saveButton;
    ImageView closeButton;
    Context context;
    /**
     * Null when encoding the first URL threw a WriterException, in which case getSave returns
     * null.
     */
    Bitmap qrCodeBitmap;
    /**
     * Null when encoding the second URL failed, in which case getSave2 returns null.
     */
    Bitmap qrCodeBitmap2;
    /**
     * 0 after the first tab is chosen and 1 after the second; the constructor starts it at 0.
     */
    int type;


    public PromotionDialogView(Context context, String url, String url2) {
        super(context);
        this.context = context;
        saveButton =  (TextView) findViewById(R.id.tv_sava);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        ImageView qrImageView = (ImageView) findViewById(R.id.iv_qr);
        ImageView qrImageView2 = (ImageView) findViewById(R.id.iv_qr2);
        LinearLayout pickLayout = (LinearLayout) findViewById(R.id.ll_pick);
        TextView appTextView = (TextView) findViewById(R.id.tv_app);
        TextView wxTextView = (TextView) findViewById(R.id.tv_wx);


        url = ImgUrlUtils.saleImageUrl(url);

        // A WriterException is only printed, so the image view gets no code and the constructor
        // still goes on to wire up the tabs.
        try {
            qrCodeBitmap = CodeUtil.createQRCode(url);
            Glide.with(context).load(qrCodeBitmap).into(qrImageView);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        url2 = ImgUrlUtils.saleImageUrl(url2);

        try {
            qrCodeBitmap2 = CodeUtil.createQRCode(url2);
            Glide.with(context).load(qrCodeBitmap2).into(qrImageView2);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        type = 0;

        // Selecting the first tab puts its background image behind the pick row, makes its label
        // white, shows the first code and sets type 0. The second code is set to GONE so it takes
        // no space. The second tab's handler mirrors this with type 1.
        appTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickLayout.setBackgroundResource(R.mipmap.promotion_btn);
                appTextView.setTextColor(Color.parseColor("#FFFFFF"));
                wxTextView.setTextColor(Color.parseColor("#222222"));
                qrImageView.setVisibility(View.VISIBLE);
                qrImageView2.setVisibility(View.GONE);
                type = 0;
            }
        });

        wxTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickLayout.setBackgroundResource(R.mipmap.promotion_btn2);
                appTextView.setTextColor(Color.parseColor("#222222"));
                wxTextView.setTextColor(Color.parseColor("#FFFFFF"));
                qrImageView.setVisibility(View.GONE);
                qrImageView2.setVisibility(View.VISIBLE);
                type = 1;
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // With outside touches ignored, only the close icon or a caller's dismiss call can close
        // the dialog.
        setAllowDismissWhenTouchOutside(false);
    }

    public Bitmap getSave() {
        return qrCodeBitmap;
    }


    public Bitmap getSave2() {
        return qrCodeBitmap2;
    }

    public int getType() {
        return type;
    }

    @Override

    public View onCreateContentView() {
        return createPopupById(R.layout.promotion_dialog_pop);
    }

    /**
     * Replaces any earlier listener on the save button. Nothing here dismisses the dialog, so the
     * listener decides whether it closes after saving.
     */
    public void setOkClick(View.OnClickListener clickListener){
        saveButton.setOnClickListener(clickListener);
    }

}
