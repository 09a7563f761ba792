/*
 * Frequent-emoji handler that uses every category, excludes no emoji, and persists the list after
 * each addition.
 */
package com.belrozo.videobox.emoji.pt;

import com.google.gson.Gson;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.broadcast.ZmConfBroadCastReceiver;
import com.belrozo.videobox.broadcast.model.common.EmojiFrequentUsedEvent;
import com.belrozo.videobox.emoji.EmojiManager;
import com.belrozo.videobox.emoji.FrequentEmojiHandler;
import com.belrozo.videobox.util.PreferenceUtil;

import java.util.List;

import us.zoom.androidlib.data.emoji.CommonEmoji;
import us.zoom.androidlib.data.emoji.EmojiCategory;
import us.zoom.proguard.PtBroadcastEvent;

public class PtFrequentEmojiHandler extends FrequentEmojiHandler {

    @Override
    protected List<EmojiCategory> getEmojiCategories() {
        return EmojiManager.getInstance().getCommonEmojiHelper().getEmojiCategories();
    }

    @Override
    public void addFrequentUsedEmoji(String code, boolean isNeedSaveAndSend) {
        super.addFrequentUsedEmoji(code, isNeedSaveAndSend);
        // The whole frequentUsedEmojis list is serialized with Gson and written on every call,
        // whatever the flag; only the broadcast depends on it.
        Gson gson = new Gson();
        String value = gson.toJson(frequentUsedEmojis);
        PreferenceUtil.saveStringValue(getFrequentUsedKey(), value);
        if (isNeedSaveAndSend) {
            // Sends the code with type 22 through the conf broadcast receiver, the counterpart of
            // the type 21 event that the conference handler sends.
            ZmConfBroadCastReceiver.sendBroadcast(
                    VideoBoxApplication.getNonNullInstance(),
                    new PtBroadcastEvent(22, new EmojiFrequentUsedEvent(code)));
        }
    }

    @Override
    protected boolean isExcluded(CommonEmoji commonEmoji) {
        return false;
    }

    @Override
    protected String getFrequentUsedKey() {
        return "FREQUENTLY_USED_EMOJI";
    }

}
