// Stand-in for TUICore's TransformationUtils (com.tencent.qcloud.tuicore.util.TransformationUtils):
// amounts written without trailing zeros.
package com.tencent.qcloud.tuicore.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class TransformationUtils {

    private TransformationUtils() {
    }

    /** At most two decimals, no trailing zeros: 5.0 gives "5", 5.50 gives "5.5", 2.345 gives "2.35". */
    public static String doubleToString(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
