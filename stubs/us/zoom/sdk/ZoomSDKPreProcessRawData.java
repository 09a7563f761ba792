// Stand-in for the meeting SDK's raw camera frame handed to a preprocessor (its size and the native buffer).
package us.zoom.sdk;

public class ZoomSDKPreProcessRawData {
    private final int width;
    private final int height;

    /**
     * Only the width and height are kept; mirror, strides, rotation and buffer are dropped, while
     * the SDK's class also exposes them.
     */
    public ZoomSDKPreProcessRawData(boolean mirror, int width, int height, int yStride, int uStride, int vStride,
            int rotation, long buffer) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
