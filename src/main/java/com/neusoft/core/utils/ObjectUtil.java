/*
 * Tests whether a value is null or an empty string, collection, map or object array.
 */
package com.neusoft.core.utils;

import java.util.Collection;
import java.util.Map;

public class ObjectUtil {
    /**
     * 对象为空
     *
     * @param o
     * @return
     */
    public static boolean isNullOrEmpty(Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof CharSequence) {
            return ((CharSequence) o).length() == 0;
        }
        if (o instanceof Collection) {
            return ((Collection) o).isEmpty();
        }
        if (o instanceof Map) {
            return ((Map) o).isEmpty();
        }
        // An array counts as empty if it has no elements or every element is itself null or empty,
        // checked recursively: {null, ""} is empty, {"", "a"} is not. Primitive arrays are not
        // Object[] and give false.
        if (o instanceof Object[]) {
            Object[] array = (Object[]) o;
            if (array.length == 0) {
                return true;
            }
            boolean empty = true;
            for (int i = 0; i < array.length; i++) {
                if (!isNullOrEmpty(array[i])) {
                    empty = false;
                    break;
                }
            }
            return empty;
        }
        return false;
    }
}
