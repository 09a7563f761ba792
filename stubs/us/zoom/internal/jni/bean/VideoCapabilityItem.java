// Stand-in for the SDK's JNI video capability bean (size and frame rate as the engine reports them).
package us.zoom.internal.jni.bean;

public class VideoCapabilityItem {
    public int width;
    public int height;
    public int frame;

    public VideoCapabilityItem(int width, int height, int frame) {
        this.width = width;
        this.height = height;
        this.frame = frame;
    }
}
