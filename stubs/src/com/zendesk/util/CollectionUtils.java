// Local stand-in for the Zendesk SDK (not the SDK): collection helpers of com.zendesk.util.
package com.zendesk.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    /** The list itself, or a new empty list when it is null. */
    public static <T> List<T> ensureEmpty(List<T> list) {
        return list != null ? list : new ArrayList<T>();
    }

    /** A new modifiable copy of the list; a new empty list for null. */
    public static <T> List<T> copyOf(List<T> list) {
        return list != null ? new ArrayList<T>(list) : new ArrayList<T>();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }
}
