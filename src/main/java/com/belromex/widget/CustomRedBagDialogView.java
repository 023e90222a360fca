/*
 * Builds a dialog entirely in code, with no layout file: a title, one text line per LuckyMoneyInfo
 * in the list, and a full-width button. The constructor only stores the activity and the list.
 * showNoticeDialogCustom builds a new dialog on each call, so two calls show two dialogs. Amounts
 * are formatted by formatAmount and sizes converted by dp, both private helpers.
 */
package com.belromex.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belromex.R;
import com.belromex.data.LuckyMoneyInfo;

import java.util.List;

/**
 * Tells the buyer which red packets the home page's red packet just put into the account: one
 * line per packet (its amount and the order amount it needs), and a button that closes it.
 */
public class CustomRedBagDialogView {

    private final Activity activity;
    private final List<LuckyMoneyInfo> redBags;

    public CustomRedBagDialogView(Activity activity, List<LuckyMoneyInfo> redBags) {
        this.activity = activity;
        this.redBags = redBags;
    }

    public void showNoticeDialogCustom() {
        // Nothing is shown when the activity is missing or finishing, since a dialog needs a live
        // window. Nothing is shown for a null or empty list either, which would leave only the
        // title.
        if (activity == null || activity.isFinishing() || redBags == null || redBags.isEmpty()) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        int padding = dp(16);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(activity);
        title.setText(R.string.red_bag_received);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTextColor(Color.parseColor("#E62104"));
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        for (LuckyMoneyInfo redBag : redBags) {
            TextView line = new TextView(activity);
            // A useCondition above zero names the order amount needed; zero or less gives the
            // no-condition text.
            String condition = redBag.useCondition > 0
                    ? activity.getString(R.string.red_bag_condition, formatAmount(redBag.useCondition))
                    : activity.getString(R.string.red_bag_no_condition);
            line.setText(activity.getString(R.string.red_bag_line, formatAmount(redBag.denomination), condition));
            line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            line.setTextColor(Color.parseColor("#333333"));
            line.setPadding(0, dp(8), 0, 0);
            root.addView(line);
        }

        TextView ok = new TextView(activity);
        ok.setText(R.string.red_bag_ok);
        ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        ok.setTextColor(Color.WHITE);
        ok.setBackgroundColor(Color.parseColor("#E62104"));
        ok.setGravity(Gravity.CENTER);
        ok.setPadding(0, dp(10), 0, dp(10));
        LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The button's top margin reuses the 16dp padding, which separates it from the last packet
        // line.
        okParams.topMargin = padding;
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.addView(ok, okParams);

        dialog.setContentView(root);
        // Besides the button, a tap outside the dialog also closes it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Whole amounts drop the fraction and others keep two decimals: 10.0 gives "10", 9.5 gives
     * "9.50".
     */
    private static String formatAmount(double amount) {
        return amount == Math.floor(amount) ? String.valueOf((long) amount) : String.format("%.2f", amount);
    }

    /**
     * Converts density-independent pixels to pixels, truncating: 16dp at density 1.5 is 24px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }
}
