/*
 * Plays the running user's reaction as an animation and names it in the accessibility text. Start
 * registers once with the video emoji control. Reaction events for this user or for all users,
 * skin-tone changes and updates then call refresh. Refresh restarts the animation only when the
 * reaction changes or goes away. Stop unregisters and clears the animation, so a later start
 * begins fresh.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.meeting.reaction.ZmEmojiReactionMgr;
import com.belrozo.videobox.confapp.meeting.reaction.ZmVideoEmojiReactionCtrl;

import us.zoom.proguard.UserCmdEvent;

/**
 * The reaction the unit's user has raised (clap, thumbs up, heart, joy, open mouth, tada), played as its animation
 * in the unit's top right corner.
 */
public class ZmEmojiRenderUnitExtension extends ZmBaseRenderUnitExtension implements ZmVideoEmojiReactionCtrl.Listener {
    /** The renderer's picture slot of the reaction. */
    static final int MEDIA_ID_EMOJI = 18;
    /** The reactions by index (1 to 6), as read out; 0 is none. */
    private static final String[] REACTIONS = {
            "", "\uD83D\uDC4F", "\uD83D\uDC4D", "\u2764\uFE0F", "\uD83D\uDE02", "\uD83D\uDE2E", "\uD83C\uDF89"
    };

    /** The reaction played, 0 for none. */
    private int mReaction;
    @Nullable
    private ZmRenderUnitAnimation mAnimation;
    /**
     * Keeps a repeated start without a stop from adding the listener twice.
     */
    private boolean mListening;

    public ZmEmojiRenderUnitExtension() {
        super(3);
    }

    @Override
    public void checkStartExtension() {
        super.checkStartExtension();
        if (!mListening) {
            ZmEmojiReactionMgr.getInstance().getVideoEmojiCtrl().addListener(this);
            mListening = true;
        }
        refresh();
    }

    @Override
    public void checkStopExtension() {
        super.checkStopExtension();
        ZmEmojiReactionMgr.getInstance().getVideoEmojiCtrl().removeListener(this);
        mListening = false;
        stopAnimation();
    }

    @Override
    public void checkUpdateExtension() {
        super.checkUpdateExtension();
        refresh();
    }

    @Override
    public void onSkintoneChanged(UserCmdEvent event) {
        refresh();
    }

    @Override
    public void onEmojiReactionEvent(@NonNull UserCmdEvent event) {
        CmmUser user = ZmUserSubscribingRenderUnit.getRunningUser(mHostUnit);
        // An event user id of -1 applies to every unit.
        if (user != null && (event.getUserId() == -1 || event.getUserId() == user.getNodeId())) {
            refresh();
        }
    }

    private void refresh() {
        CmmUser user = ZmUserSubscribingRenderUnit.getRunningUser(mHostUnit);
        if (user == null) {
            return;
        }
        int reaction = user.getEmojiReaction();
        // 0, negative values and indices past the table hide the reaction.
        boolean show = allowShowExtension() && reaction > 0 && reaction < REACTIONS.length;
        // The same reaction that is already playing is left running, so repeated events don't
        // restart it from its first frame.
        if (show && reaction == mReaction) {
            return;
        }
        // This also resets mReaction to 0, so a hidden reaction drops out of the accessibility
        // text.
        stopAnimation();
        if (show) {
            mReaction = reaction;
            // The reaction animations follow audio_connecting in the order of the reaction indices.
            ZmRenderAnimationDataCache.Anim anim = ZmRenderAnimationDataCache.Anim.values()[reaction];
            mAnimation = new ZmRenderUnitAnimation((ZmBaseRenderUnit) mHostUnit, MEDIA_ID_EMOJI, anim) {
                @NonNull
                @Override
                protected Rect getFrameArea(@NonNull ZmRenderUnitArea unitArea, int width, int height) {
                    // For a unit 400 wide and a 60x60 frame, the rect is (340, 0, 400, 60).
                    return new Rect(unitArea.getWidth() - width, 0, unitArea.getWidth(), height);
                }
            };
            mAnimation.start();
        }
    }

    private void stopAnimation() {
        if (mAnimation != null) {
            mAnimation.stop();
        }
        mAnimation = null;
        mReaction = 0;
    }

    @Override
    public void appendAccText(StringBuilder sb) {
        // mReaction is 0 whenever no animation runs, so only a playing reaction is read out.
        if (mReaction > 0) {
            sb.append(' ').append(REACTIONS[mReaction]);
        }
    }
}
