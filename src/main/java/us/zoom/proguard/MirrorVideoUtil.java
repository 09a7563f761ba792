/*
 * Reads two boolean policies through ZMPolicyDataHelper and works out the mirror setting from
 * them; whenever a query fails, the result is on.
 */
package us.zoom.proguard;

import android.widget.Checkable;

import androidx.annotation.Nullable;

import com.belrozo.videobox.util.ZMPolicyDataHelper;

/**
 * "Mirror my video": on until I choose otherwise (policy 82 holds my choice once policy 345 says I made one).
 */
public class MirrorVideoUtil {
    private static final int POLICY_MIRROR_MY_VIDEO = 82;
    private static final int POLICY_MIRROR_CHOSEN = 345;

    /**
     * Example: if the query for 345 fails or returns false, the result is true and 82 is never
     * read. If 345 is true and 82 is false, the result is false. If 345 is true and the query for
     * 82 fails, the result is true.
     */
    public static boolean isVideoMirrorEnabled() {
        ZMPolicyDataHelper.BooleanQueryResult chosen =
                ZMPolicyDataHelper.getInstance().queryBooleanPolicy(POLICY_MIRROR_CHOSEN);
        if (!chosen.isSuccess() || !chosen.getResult()) {
            return true;
        }
        ZMPolicyDataHelper.BooleanQueryResult mirror =
                ZMPolicyDataHelper.getInstance().queryBooleanPolicy(POLICY_MIRROR_MY_VIDEO);
        return !mirror.isSuccess() || mirror.getResult();
    }

    /** Both views show the setting. */
    public static void refreshMirrorCheckedView(@Nullable Checkable view, @Nullable Checkable checkView) {
        // The setting is read once, so both views are given the same value.
        boolean enabled = isVideoMirrorEnabled();
        if (view != null) {
            view.setChecked(enabled);
        }
        if (checkView != null) {
            checkView.setChecked(enabled);
        }
    }
}
