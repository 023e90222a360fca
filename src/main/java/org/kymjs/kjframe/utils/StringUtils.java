package org.kymjs.kjframe.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Formatting and checks for the texts the screens show and the numbers users type.
 */
public class StringUtils {
    /** Mainland mobile numbers: 11 digits, 1 then 3-9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** Any 11-digit number that starts with 1. */
    private static final Pattern ELEVEN_DIGITS = Pattern.compile("^1\\d{10}$");
    /** Fixed lines: an optional area code (0 and 2-3 digits, maybe a dash) and 7-8 digits. */
    private static final Pattern FIXED_LINE = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}$");

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /** The check behind "请输入正确格式的11位手机号码": 11 digits starting with 1. */
    public static boolean isTelPhoneNumber(String phone) {
        return phone != null && ELEVEN_DIGITS.matcher(phone).matches();
    }

    /** A mobile number or a fixed line such as 010-12345678. */
    public static boolean isPhoneOrMobile(String phone) {
        return phone != null && (MOBILE.matcher(phone).matches() || FIXED_LINE.matcher(phone).matches());
    }

    /**
     * Masks the middle four of an 11-character number: "12345678901" becomes "123****8901". Other
     * lengths come back unchanged.
     */
    public static String encodeMobile(String mobile) {
        if (mobile != null && mobile.length() == 11) {
            return new StringBuilder(mobile).replace(3, 7, "****").toString();
        }
        return mobile;
    }

    /**
     * Hides a reviewer's name but its first and last characters: "张三丰" becomes "张***丰", a
     * two-character name keeps only its first ("张*").
     */
    public static String nameMosaic(String name) {
        if (name == null || name.length() < 2) {
            return name;
        }
        if (name.length() == 2) {
            return name.charAt(0) + "*";
        }
        return name.charAt(0) + "***" + name.charAt(name.length() - 1);
    }

    /** Two decimals, rounded half up, no currency sign: 12.5 gives "12.50". */
    public static String formatPrice(double price) {
        return BigDecimal.valueOf(price).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * The short form of a price: at most two decimals, trailing zeros dropped, so 10.0 gives "10"
     * and 12.50 gives "12.5".
     */
    public static String formatSmallPrice(double price) {
        BigDecimal value = BigDecimal.valueOf(price).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        // stripTrailingZeros turns 100 into 1E+2; toPlainString writes it out again.
        return value.signum() == 0 ? "0" : value.toPlainString();
    }

    /** A price range in the short form, as "10-20.5". */
    public static String formatSmallPrice(double minPrice, double maxPrice) {
        return formatSmallPrice(minPrice) + "-" + formatSmallPrice(maxPrice);
    }

    /** Drops the fraction only when the value is whole: 12.0 gives "12", 12.5 stays "12.5". */
    public static String doubleTrans1(double num) {
        if (num % 1.0 == 0) {
            return String.valueOf((long) num);
        }
        return String.valueOf(num);
    }

    /**
     * Groups the integer part of a number text by thousands: "1234567.89" gives "1,234,567.89".
     * The sign and the decimals are kept as they are.
     */
    public static String addComma(String number) {
        if (isEmpty(number)) {
            return number;
        }
        String sign = "";
        String digits = number;
        if (digits.startsWith("-") || digits.startsWith("+")) {
            sign = digits.substring(0, 1);
            digits = digits.substring(1);
        }
        int dot = digits.indexOf('.');
        String integer = dot < 0 ? digits : digits.substring(0, dot);
        String fraction = dot < 0 ? "" : digits.substring(dot);
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < integer.length(); i++) {
            if (i > 0 && (integer.length() - i) % 3 == 0) {
                grouped.append(',');
            }
            grouped.append(integer.charAt(i));
        }
        return sign + grouped + fraction;
    }

    /**
     * Sold counts: below 10000 as they are; from 10000 in units of 万 with one decimal, so 12345
     * gives "1.2万" and 30000 gives "3万".
     */
    public static String formatSoldNum(long soldNum) {
        if (soldNum < 10000) {
            return String.valueOf(soldNum);
        }
        BigDecimal wan = BigDecimal.valueOf(soldNum).divide(BigDecimal.valueOf(10000), 1, RoundingMode.DOWN)
                .stripTrailingZeros();
        return wan.toPlainString() + "万";
    }

    /** A time in milliseconds as "yyyy-MM-dd HH:mm:ss"; null gives "". */
    public static String getDataFromLong(Long millis) {
        if (millis == null) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /** Two texts one after the other, each in its own colour. A null text adds nothing. */
    public static Spanned textChangeCorlor(int color1, String text1, int color2, String text2) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendColored(builder, color1, text1);
        appendColored(builder, color2, text2);
        return builder;
    }

    /** Three texts one after the other, each in its own colour. A null text adds nothing. */
    public static Spanned textChangeCorlor(int color1, String text1, int color2, String text2,
                                           int color3, String text3) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendColored(builder, color1, text1);
        appendColored(builder, color2, text2);
        appendColored(builder, color3, text3);
        return builder;
    }

    private static void appendColored(SpannableStringBuilder builder, int color, String text) {
        if (isEmpty(text)) {
            return;
        }
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** " " + text (a name shown after another text), or "" when text is empty or "null". */
    public static String setStr(String text) {
        return isEmpty(text) || "null".equals(text) ? "" : " " + text;
    }

    /** " ¥" + price (an amount shown after a name), or "" when price is empty or "null". */
    public static String setStrs(String price) {
        return isEmpty(price) || "null".equals(price) ? "" : " ¥" + price;
    }

    /** A number without trailing zeros: "5.0" gives "5", "99.50" gives "99.5"; other text as it is. */
    public static String formatNum(String num) {
        try {
            return new BigDecimal(num.trim()).stripTrailingZeros().toPlainString();
        } catch (RuntimeException e) {
            return num;
        }
    }
}
