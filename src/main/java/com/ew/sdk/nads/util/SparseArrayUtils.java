/*
 * Tests whether a SparseArray holds a key, and treats a null array as holding none.
 */
package com.ew.sdk.nads.util;

import android.util.SparseArray;

public class SparseArrayUtils {

    public static boolean containsKey(SparseArray<?> array, int key) {
        return array != null && array.indexOfKey(key) >= 0;
    }
}
