/*
 * Maps a whiteboard access-level constant to its localized role name for display.
 */
package com.belrozo.annotate.share;

import android.content.Context;

import androidx.annotation.NonNull;

import com.belrozo.annotate.enums_auto.AnnoUserAccessLevel;

import us.zoom.videomeetings.R;

/**
 * How a role on a whiteboard (AnnoUserAccessLevel) is named to the user.
 */
public class ZmWhiteboardShareHelper {
    @NonNull
    public static String getUserRoleString(@NonNull Context context, int role) {
        // The cases must be compile-time int constants of AnnoUserAccessLevel.
        switch (role) {
            case AnnoUserAccessLevel.ANNO_USER_ACCESS_LEVEL_OWNER:
                return context.getString(R.string.zm_whiteboard_role_owner);
            case AnnoUserAccessLevel.ANNO_USER_ACCESS_LEVEL_EDITOR:
                return context.getString(R.string.zm_whiteboard_role_editor);
            case AnnoUserAccessLevel.ANNO_USER_ACCESS_LEVEL_COMMENTER:
                return context.getString(R.string.zm_whiteboard_role_commenter);
            case AnnoUserAccessLevel.ANNO_USER_ACCESS_LEVEL_VIEWER:
                return context.getString(R.string.zm_whiteboard_role_viewer);
            default:
                // An unknown role gives an empty string rather than null, so callers can display
                // the result without a null check.
                return "";
        }
    }
}
