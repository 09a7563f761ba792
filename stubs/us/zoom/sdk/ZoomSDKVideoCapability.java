// Stand-in for the meeting SDK's video capability (size and frame rate).
package us.zoom.sdk;

public class ZoomSDKVideoCapability {
    private final int width;
    private final int height;
    /**
     * The frame rate is stored but has no getter here, unlike the SDK's class, which has
     * getFrame().
     */
    private final int frame;

    public ZoomSDKVideoCapability(int width, int height, int frame) {
        this.width = width;
        this.height = height;
        this.frame = frame;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
