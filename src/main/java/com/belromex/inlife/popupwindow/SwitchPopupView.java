/*
 * Asks whether to switch from the current delivery method, shown in green, to the one from the
 * last location. It also fills a delivery-method line and, only when type is 1, a store-name line.
 * The caller supplies the switch action through setClick, and the close icon dismisses the popup.
 */
package com.belromex.inlife.popupwindow;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevik.ymLifeStyle.R;

import razerdp.basepopup.BasePopupWindow;

public class SwitchPopupView extends BasePopupWindow {

    TextView switchButton;

    public SwitchPopupView(Context context, String old, int type, String shopName, String switchM) {
        super(context);
        TextView desView = (TextView) findViewById(R.id.tv_des);
        // old is placed inside a font tag and parsed with Html.fromHtml, so only that part is
        // drawn in green.
        desView.setText(Html.fromHtml("当前定位的配送方式为" + "<font color='#00B861'>"+old + "</font>" + "是否切换为上次定位"));
        switchButton = (TextView) findViewById(R.id.tv_switch);
        TextView shopTextView = (TextView) findViewById(R.id.tv_shop);
        // Any type other than 1 hides the store row, and shopName is then unused.
        if (type==1){
            shopTextView.setVisibility(View.VISIBLE);
            shopTextView.setText("超市门店：" + shopName);
        }else {
            shopTextView.setVisibility(View.GONE);
        }
        TextView typeView = (TextView) findViewById(R.id.tv_type);
        typeView.setText("配送方式：" + switchM);
        ImageView closeImageView = (ImageView) findViewById(R.id.iv_close);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.switch_pop);
    }

    /**
     * Sets the switch button's action; nothing here closes the popup afterwards, so the listener
     * decides.
     */
    public void setClick(View.OnClickListener listener) {
        switchButton.setOnClickListener(listener);
    }

}
