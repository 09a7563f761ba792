/*
 * Keeps one full-size view, with the active-border drawable as its background, over the unit's
 * cover. Start, update, active-video and spotlight events all go through refresh, which creates
 * the view on its first successful call and then only toggles its visibility. Stop removes the
 * view, so the next start creates a new one.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import us.zoom.videomeetings.R;

/**
 * A frame around the unit while its user is the active speaker.
 */
public class ZmBorderRenderUnitExtension extends ZmBaseRenderUnitExtension {
    /**
     * Null until a refresh finds both a cover and a running user, and again after stop.
     */
    @Nullable
    private View mBorderView;

    public ZmBorderRenderUnitExtension() {
        super(2);
    }

    @Override
    public void checkStartExtension() {
        super.checkStartExtension();
        refresh();
    }

    @Override
    public void checkStopExtension() {
        super.checkStopExtension();
        removeExtensionView(mBorderView);
        mBorderView = null;
    }

    @Override
    public void checkUpdateExtension() {
        super.checkUpdateExtension();
        refresh();
    }

    @Override
    public void onActiveVideoChanged() {
        refresh();
    }

    @Override
    public void onSpotlightStatusChanged() {
        refresh();
    }

    private void refresh() {
        FrameLayout cover = getUnitCover();
        CmmUser user = ZmUserSubscribingRenderUnit.getRunningUser(mHostUnit);
        // With no cover there is nowhere to add the view, and with no user there is no node id to
        // compare, so the view keeps its last visibility.
        if (cover == null || user == null) {
            return;
        }
        long activeUserId = ConfInstManager.getInstance().getConfInst(mHostUnit.getConfInstType())
                .getVideoObj().getActiveUserID();
        // An active id of 0 never shows the border. With active id 42, node 42 shows it if
        // allowed, and node 7 hides it.
        boolean show = allowShowExtension() && activeUserId != 0 && activeUserId == user.getNodeId();
        if (mBorderView == null) {
            mBorderView = new View(cover.getContext());
            mBorderView.setBackgroundResource(R.drawable.zm_video_active_border);
            cover.addView(mBorderView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mBorderView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
