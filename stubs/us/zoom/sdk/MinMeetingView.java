// Stand-in for the meeting SDK's mini meeting video view: a plain view holding its video-unit manager.
package us.zoom.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MinMeetingView extends View {
    private final MobileRTCVideoViewManager videoViewMgr = new MobileRTCVideoViewManager();
    private int resumeCount;

    public MinMeetingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MobileRTCVideoViewManager getVideoViewMgr() {
        return videoViewMgr;
    }

    /**
     * This stub only counts calls, while the SDK's view resumes its video rendering.
     */
    public void onResume() {
        resumeCount++;
    }
}
