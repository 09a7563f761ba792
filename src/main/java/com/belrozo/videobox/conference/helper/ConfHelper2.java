package com.belrozo.videobox.conference.helper;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.confapp.bo.ZmBOMgr;

import us.zoom.androidlib.util.ZMLog;

/**
 * Breakout-room actions the host takes from the meeting screen.
 */
public class ConfHelper2 {
    private static final String TAG = "ConfHelper2";

    /** The host ends all breakout rooms; false when the screen is gone or the engine refuses. */
    public static boolean endAllBORooms(@Nullable FragmentActivity activity) {
        if (activity == null) {
            return false;
        }
        boolean ended = ZmBOMgr.getInstance().endAllBO();
        ZMLog.i(TAG, "endAllBORooms ended=%b", ended);
        return ended;
    }
}
