/*
 * A process-wide holder, created with the class, that owns one ZmVideoEmojiReactionCtrl and one
 * ZmEmojiDrawableCtrl. Every caller reaching them through getInstance shares the same listeners
 * and the same resource table.
 */
package com.belrozo.videobox.confapp.meeting.reaction;

import androidx.annotation.NonNull;

/**
 * The emoji reactions of the meeting; getVideoEmojiCtrl() keeps the reactions shown on the video views in step,
 * getEmojiDrawableCtrl() gives their art.
 */
public class ZmEmojiReactionMgr {
    private static final ZmEmojiReactionMgr instance = new ZmEmojiReactionMgr();
    /**
     * Both controllers are final and built once, so each getter always returns the same object.
     */
    @NonNull
    private final ZmVideoEmojiReactionCtrl videoEmojiCtrl = new ZmVideoEmojiReactionCtrl();
    @NonNull
    private final ZmEmojiDrawableCtrl emojiDrawableCtrl = new ZmEmojiDrawableCtrl();

    @NonNull
    public static ZmEmojiReactionMgr getInstance() {
        return instance;
    }

    @NonNull
    public ZmVideoEmojiReactionCtrl getVideoEmojiCtrl() {
        return videoEmojiCtrl;
    }

    @NonNull
    public ZmEmojiDrawableCtrl getEmojiDrawableCtrl() {
        return emojiDrawableCtrl;
    }
}
