package org.kymjs.kjframe.tools;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Null-tolerant checks on strings and containers.
 */
public class StringUtil {

    /**
     * True for null, an empty text, an empty collection or map, and an empty array.
     */
    public static boolean isNull(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        if (value.getClass().isArray()) {
            return Array.getLength(value) == 0;
        }
        return false;
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * The text of a value that may be null: null gives "".
     */
    public static String CS(Object value) {
        return value == null ? "" : value.toString();
    }
}
