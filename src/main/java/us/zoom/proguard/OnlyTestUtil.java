/*
 * Returns its argument unchanged, null included, for any type.
 */
package us.zoom.proguard;

/**
 * A seam for tests: hands the value on unchanged.
 */
public class OnlyTestUtil {
    public static <T> T passThrough(T value) {
        return value;
    }
}
