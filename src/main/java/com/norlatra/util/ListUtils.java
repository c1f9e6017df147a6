/*
 * Treats a null list and a list with zero elements the same way, so callers need only one check.
 */
package com.norlatra.util;

import java.util.List;

public class ListUtils {

    public static boolean isEmptyList(List list) {
        return list == null || list.size() == 0;
    }

}
