/*
 * Shows a price in a TextView, with the yuan sign and integer part in one text size and the
 * decimals in another, dropping trailing zeros.
 */
package com.belromex.tools;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import java.util.Locale;

public class OsUtil {

    /**
     * 设置某金额样式
     *
     * @param tvPrice   金额控件
     * @param price     金额
     * @param integetbg 整数字号
     * @param decimalbg 小数字号
     */
    public static void setSpanSizePrice(TextView tvPrice, double price, int integetbg, int decimalbg) {
        SpannableString spannableStringPrice = null;
        // 固定使用"."作为小数点，以便按"."拆分
        String priceStr = String.format(Locale.US, "¥%.2f", price);
        String[] split = priceStr.split("\\.");
        // Whole amounts show only "¥12", in the integer size.
        if (split[1].equals("00")) {
            spannableStringPrice = new SpannableString(split[0]);
            spannableStringPrice.setSpan(new AbsoluteSizeSpan(integetbg, true), 0, spannableStringPrice.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            if (split[1].endsWith("0")) {
                // "¥12.50" becomes "¥12.5", so the last two characters, ".5", get the decimal size
                // and "¥12" gets the integer size.
                spannableStringPrice = new SpannableString(priceStr.substring(0, priceStr.length() - 1));
                spannableStringPrice.setSpan(new AbsoluteSizeSpan(integetbg, true), 0, spannableStringPrice.length() - 2,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringPrice.setSpan(new AbsoluteSizeSpan(decimalbg, true), spannableStringPrice.length() - 2, spannableStringPrice.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                // "¥12.34" keeps both decimals, so the last three characters, ".34", get the
                // decimal size.
                spannableStringPrice = new SpannableString(priceStr);
                spannableStringPrice.setSpan(new AbsoluteSizeSpan(integetbg, true), 0, spannableStringPrice.length() - 3,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringPrice.setSpan(new AbsoluteSizeSpan(decimalbg, true), spannableStringPrice.length() - 3, spannableStringPrice.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        // The span is built even when the view is null; only the setText call is skipped.
        if (null != tvPrice) {
            tvPrice.setText(spannableStringPrice);
        }
    }
}
