/*
 * A floating thumbnail view that the meeting screen points at one user through refresh. A new user
 * restarts rendering, and the same user only has their render unit updated.
 */
package com.belrozo.videobox.view.video;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.utils.meeting.MeetingUtil;

/**
 * The floating thumbnail as the meeting screen's main thumbnail session drives it.
 */
public class ThumbnailRenderView extends ZmBaseThumbnailRenderView {
    public ThumbnailRenderView(@NonNull Context context) {
        super(context);
    }

    public ThumbnailRenderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ThumbnailRenderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows this user: another user than the one shown restarts the thumbnail on them (clearRender: what was drawn
     * for the one before is cleared); the same user is drawn again as they are now.
     */
    public void refresh(boolean clearRender, int confInstType, long userId) {
        // Example: switching from user 10 to user 12 stops the old render, clearing it when asked,
        // then starts on user 12; stopping first releases the previous user's render.
        if (!MeetingUtil.isSameUser(confInstType, userId, getConfInstType(), getUserId())) {
            stopRunning(clearRender);
            startRunning(confInstType, userId);
            return;
        }
        // A thumbnail that is not running has no rendering unit, so a refresh for the same user
        // then does nothing.
        IZmRenderUnit unit = getRenderingUnit();
        if (unit != null) {
            unit.updateUnit();
        }
    }
}
