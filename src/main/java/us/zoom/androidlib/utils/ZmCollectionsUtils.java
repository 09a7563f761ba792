package us.zoom.androidlib.utils;

import java.util.Collection;

public class ZmCollectionsUtils {
    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
