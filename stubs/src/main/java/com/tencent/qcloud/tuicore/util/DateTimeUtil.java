// Stand-in for TUICore's DateTimeUtil (com.tencent.qcloud.tuicore.util.DateTimeUtil): the two date
// formats the app shows (validity ranges and deadlines).
package com.tencent.qcloud.tuicore.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateTimeUtil {

    private DateTimeUtil() {
    }

    /** Date and time, e.g. "2024-05-01 18:30". */
    public static String getTimeFormat(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    /** Date only, e.g. "2024.05.01". */
    public static String getTimeToString(Date date) {
        return new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(date);
    }
}
