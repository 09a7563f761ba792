/*
 * Emptiness checks that treat null as empty, so callers need no separate null test.
 */
package us.zoom.androidlib.utils;

import java.util.Collection;
import java.util.List;

public class ZmCollectionsUtils {
    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
