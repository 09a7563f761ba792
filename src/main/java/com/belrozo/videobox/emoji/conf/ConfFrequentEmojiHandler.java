/*
 * Conference-side variant of the frequent-emoji handler that limits categories and emoji to the
 * conference set. When asked to save and send, it broadcasts each newly used code through the pt
 * broadcast receiver.
 */
package com.belrozo.videobox.emoji.conf;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.broadcast.ZmPtBroadCastReceiver;
import com.belrozo.videobox.broadcast.model.common.EmojiFrequentUsedEvent;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.emoji.EmojiManager;
import com.belrozo.videobox.emoji.FrequentEmojiHandler;

import java.util.List;

import us.zoom.androidlib.data.emoji.CommonEmoji;
import us.zoom.androidlib.data.emoji.EmojiCategory;
import us.zoom.proguard.PtBroadcastEvent;

public class ConfFrequentEmojiHandler extends FrequentEmojiHandler {

    @Override
    protected List<EmojiCategory> getEmojiCategories() {
        return EmojiManager.getInstance().getCommonEmojiHelper().getConfEmojiCategories();
    }

    @Override
    public void addFrequentUsedEmoji(String code, boolean isNeedSaveAndSend) {
        super.addFrequentUsedEmoji(code, isNeedSaveAndSend);
        if (isNeedSaveAndSend) {
            // Only the code travels in the event, wrapped with type 21, and it is sent after the
            // base class call.
            ZmPtBroadCastReceiver.sendPtBroadcast(
                    VideoBoxApplication.getNonNullInstance(),
                    new PtBroadcastEvent(21, new EmojiFrequentUsedEvent(code)));
        }
    }

    @Override
    protected String getFrequentUsedKey() {
        // Login type 102 gets its own key; any other type shares the key that the pt handler also
        // writes.
        if (ConfInstManager.getInstance().getConfMgr().getPTLoginType() == 102) {
            return "FREQUENTLY_USED_EMOJI_CONF";
        }
        return "FREQUENTLY_USED_EMOJI";
    }

    @Override
    protected boolean isExcluded(CommonEmoji commonEmoji) {
        return !EmojiManager.getInstance().getCommonEmojiHelper().isConfEmoji(commonEmoji);
    }
}
