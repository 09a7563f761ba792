// Stand-in for the meeting SDK's custom mini meeting window size (pixels) and margins (dp).
package us.zoom.sdk;

public class CustomizedMiniMeetingViewSize {
    private final int width;
    private final int height;
    private final int rightMargin;
    private final int topMargin;

    public CustomizedMiniMeetingViewSize(int width, int height, int rightMargin, int topMargin) {
        this.width = width;
        this.height = height;
        this.rightMargin = rightMargin;
        this.topMargin = topMargin;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }
}
