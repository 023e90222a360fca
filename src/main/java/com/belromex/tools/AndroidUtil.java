package com.belromex.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.WebView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.kymjs.kjframe.universalimageloader.core.DisplayImageOptions;

/**
 * Text, price and time formatting and a few screen helpers shared by the pages.
 */
public class AndroidUtil {

    /** Image options for goods pictures: cached in memory and on disc, RGB 565. */
    public static final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Joins the parts into one text; null parts are left out and an array part contributes its
     * elements.
     */
    public static String toStringBuilder(Object... parts) {
        StringBuilder builder = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                if (part instanceof Object[]) {
                    builder.append(toStringBuilder((Object[]) part));
                } else if (part != null) {
                    builder.append(part);
                }
            }
        }
        return builder.toString();
    }

    /** A price with two decimals: 12.5 gives "12.50". */
    public static String getDoublePrice(double price) {
        return new DecimalFormat("#0.00").format(new BigDecimal(Double.toString(price)).setScale(2, RoundingMode.HALF_UP));
    }

    /**
     * A price (a number or a numeric text) rounded to two decimals without trailing zeros: "12.50"
     * gives "12.5", "-1.00" gives "-1"; text that is no number is returned as it is, null as "".
     */
    public static String getStringPrice(Object price) {
        if (price == null) {
            return "";
        }
        try {
            BigDecimal value = new BigDecimal(price.toString().trim()).setScale(2, RoundingMode.HALF_UP);
            return subZeroAndDot(value.toPlainString());
        } catch (NumberFormatException e) {
            return price.toString();
        }
    }

    /** Drops the zeros after the decimal point, and the point itself when nothing is left. */
    public static String subZeroAndDot(String number) {
        if (number != null && number.indexOf('.') > 0) {
            number = number.replaceAll("0+?$", "");
            number = number.replaceAll("[.]$", "");
        }
        return number;
    }

    /** Whole hours of a countdown, two digits at least. */
    public static String getHour(long millis) {
        return twoDigits(millis / (60 * 60 * 1000));
    }

    /** Minutes of a countdown within its hour, two digits. */
    public static String getMin(long millis) {
        return twoDigits(millis % (60 * 60 * 1000) / (60 * 1000));
    }

    /** Seconds of a countdown within its minute, two digits. */
    public static String getSec(long millis) {
        return twoDigits(millis % (60 * 1000) / 1000);
    }

    /** A countdown as "1时05分09秒", or "05分09秒" under an hour. */
    public static String convertTime(long millis) {
        long hours = millis / (60 * 60 * 1000);
        String minSec = getMin(millis) + "分" + getSec(millis) + "秒";
        return hours > 0 ? hours + "时" + minSec : minSec;
    }

    /** A countdown as "1:05:09", or "05:09" under an hour. */
    public static String convertTimeDian(long millis) {
        long hours = millis / (60 * 60 * 1000);
        String minSec = getMin(millis) + ":" + getSec(millis);
        return hours > 0 ? hours + ":" + minSec : minSec;
    }

    /** A date as "2021.03.05". */
    public static String getPointDate2(long time) {
        return new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(new Date(time));
    }

    /** A phone number with its middle digits hidden: "138****5678". */
    public static String hidePhoneNo(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** The text as well-formed UTF-8: characters that cannot be encoded become "?". */
    public static String toUtf8(String text) {
        if (text == null) {
            return null;
        }
        return new String(text.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
    }

    /** Opens the dialler with the number filled in. */
    public static void playPhone(Context context, String phone) {
        if (context == null || TextUtils.isEmpty(phone)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No dialler on this device.
        }
    }

    /**
     * Follows a link of a page that runs with a native bridge: a link to the page's own host stays
     * in the web view, another web link opens outside it, and other schemes are ignored.
     */
    public static void followLink(Activity activity, WebView view, String pageUrl, String url) {
        Uri target = Uri.parse(url);
        String scheme = target.getScheme();
        boolean web = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
        String host = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
        if (web && host != null && host.equalsIgnoreCase(target.getHost())) {
            view.loadUrl(url);
        } else if (web) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, target));
            } catch (ActivityNotFoundException e) {
                // 没有可打开链接的应用
            }
        }
    }

    /** Dims (alpha below 1) or restores (1) the activity's window behind a popup. */
    public static void backgroundAlpha(Activity activity, float alpha) {
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha < 1f) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    private static String twoDigits(long value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
