// Stand-in for the chat engine's local search (SearchMgr): contacts and channels whose name holds the key word, the
// answer told to ZoomMessengerUI on the main thread under the search's key.
package com.belrozo.videobox.ptapp.mm;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;

import java.util.List;

public class SearchMgr {
    @NonNull
    private final ZoomMessenger messenger;
    private int searches;

    public SearchMgr(@NonNull ZoomMessenger messenger) {
        this.messenger = messenger;
    }

    /** Starts the search; its key, null without a filter. */
    @Nullable
    public String localSearchContact(@Nullable IMProtos.LocalSearchContactFilter filter) {
        if (filter == null) {
            return null;
        }
        String key = "search-" + (++searches);
        List<String> ids = messenger.searchLocal(filter.getKeyWord(), filter.getNeedSearchBuddy(),
                filter.getNeedSearchChannel(), filter.getMaxCount());
        new Handler(Looper.getMainLooper()).post(
                () -> ZoomMessengerUI.getInstance().Indicate_LocalSearchContactResponse(key, ids));
        return key;
    }
}
