// Stand-in for the annotation engine's native window (AnnoWindow): the surface annotations are drawn on, known
// to the engine by its native handle.
package com.belrozo.annotate;

public class AnnoWindow {
    private final long nativeHandle;

    public AnnoWindow(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    public long getNativeHandle() {
        return nativeHandle;
    }
}
