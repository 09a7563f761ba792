/*
 * Maps a 1-based reaction index to a raw animation resource through a fixed array; the order of
 * the array sets which index picks which animation.
 */
package com.belrozo.videobox.confapp.meeting.reaction;

import androidx.annotation.RawRes;

import us.zoom.videomeetings.R;

/**
 * The art of the emoji reactions: the animation played on a video for each reaction (1 clap, 2 thumbs up, 3 heart,
 * 4 joy, 5 open mouth, 6 tada).
 */
public class ZmEmojiDrawableCtrl {
    private static final int[] NORMAL_VIDEO_REACTIONS = new int[]{
            R.raw.zm_reaction_clap,
            R.raw.zm_reaction_thumbsup,
            R.raw.zm_reaction_heart,
            R.raw.zm_reaction_joy,
            R.raw.zm_reaction_openmouth,
            R.raw.zm_reaction_tada,
    };

    /**
     * The lottie animation of the reaction; 0 for an index that names none. The animations come in the default
     * tone only, so every skin tone gets that one.
     */
    @RawRes
    public int getNormalVideoReactionAnimation(int emojiIndex, int skinTone) {
        // Guards both ends: index 0, negative indices and 7 or more return 0 instead of throwing
        // ArrayIndexOutOfBoundsException.
        if (emojiIndex < 1 || emojiIndex > NORMAL_VIDEO_REACTIONS.length) {
            return 0;
        }
        // Shifts to a 0-based index: reaction 3 reads slot 2, the heart animation.
        return NORMAL_VIDEO_REACTIONS[emojiIndex - 1];
    }
}
