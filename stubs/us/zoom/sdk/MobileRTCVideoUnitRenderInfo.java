// Stand-in for the meeting SDK's video-unit placement (percent of the view) and border flag.
package us.zoom.sdk;

public class MobileRTCVideoUnitRenderInfo {
    public int xPercent;
    public int yPercent;
    public int widthPercent;
    public int heightPercent;
    public boolean is_border_visible;

    public MobileRTCVideoUnitRenderInfo(int xPercent, int yPercent, int widthPercent, int heightPercent) {
        this.xPercent = xPercent;
        this.yPercent = yPercent;
        this.widthPercent = widthPercent;
        this.heightPercent = heightPercent;
    }
}
