package com.belromex.widget;

import android.content.Context;

import com.belromex.data.LuckyMoneyInfo;

import java.util.List;

/**
 * Tells the user which red packets they have just received: the red packet list dialog
 * ({@link InlifeRedPacketDialog}) over these packets.
 */
public class CustomRedBagDialogView {

    private final Context context;
    private final List<LuckyMoneyInfo> redBags;

    public CustomRedBagDialogView(Context context, List<LuckyMoneyInfo> redBags) {
        this.context = context;
        this.redBags = redBags;
    }

    /** Shows the packets; with none there is nothing to show. */
    public void showNoticeDialogCustom() {
        if (context == null || redBags == null || redBags.isEmpty()) {
            return;
        }
        new InlifeRedPacketDialog(context, redBags, null).show();
    }
}
