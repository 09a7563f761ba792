package com.belrozo.videobox.confapp.meeting.reaction;

import androidx.annotation.NonNull;

/**
 * The emoji reactions of the meeting; getVideoEmojiCtrl() keeps the reactions shown on the video views in step.
 */
public class ZmEmojiReactionMgr {
    private static final ZmEmojiReactionMgr instance = new ZmEmojiReactionMgr();
    @NonNull
    private final ZmVideoEmojiReactionCtrl videoEmojiCtrl = new ZmVideoEmojiReactionCtrl();

    @NonNull
    public static ZmEmojiReactionMgr getInstance() {
        return instance;
    }

    @NonNull
    public ZmVideoEmojiReactionCtrl getVideoEmojiCtrl() {
        return videoEmojiCtrl;
    }
}
