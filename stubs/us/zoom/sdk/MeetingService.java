// Stand-in for the meeting SDK's meeting service: "return to meeting" brings the meeting screen to the front.
package us.zoom.sdk;

import android.content.Context;
import android.content.Intent;

import com.belrozo.videobox.conference.helper.ConfHelper;

public class MeetingService {
    public void returnToMeeting(Context context) {
        Intent intent = new Intent(context, ConfHelper.getConfActivityClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }
}
