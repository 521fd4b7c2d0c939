/*
 * Null-or-empty checks in which the public generic method dispatches on the runtime type to
 * private overloads for Bitmap, String and Collection.
 */
package com.brivavia.h5_base.utils;

import android.graphics.Bitmap;

import java.util.Collection;

/**
 *@Description: 判空方法
 *
 */

public class EmptyUtil {


    private static <T> boolean isNullOrEmpty(Collection<T> c) {
        return c == null || c.size() == 0;
    }

    private static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static boolean isNullOrEmpty(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    /**
     * A string of spaces is not empty, but a recycled Bitmap is; any other type, including a Map,
     * is empty only when null.
     */
    public static <T> boolean isNullOrEmpty(T o) {
        if (o instanceof Bitmap) {
            return isNullOrEmpty((Bitmap) o);
        }
        if (o instanceof String) {
            return isNullOrEmpty((String) o);
        }
        if (o instanceof Collection) {
            return isNullOrEmpty((Collection<T>) o);
        }
        return o == null;
    }

    public static <T> boolean isNullOrEmpty(T[] array){
        return array == null || array.length == 0;
    }
}
