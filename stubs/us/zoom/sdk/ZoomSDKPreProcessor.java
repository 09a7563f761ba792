// Stand-in for the meeting SDK's camera-frame preprocessor interface (an integrator implements it).
package us.zoom.sdk;

public interface ZoomSDKPreProcessor {
    void onPreProcessRawData(ZoomSDKPreProcessRawData rawData);
}
