/*
 * Lists a chat's shared files in a vertical RecyclerView, backed by an MMContentFilesAdapter that
 * it creates and links back to itself. loadSessionFiles() resets the adapter, gives it the chat
 * and the filter mode, adds what the file store returns for that chat, and redraws once.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;

/**
 * The files shared in a chat, by month, as the chat engine's file store finds them.
 */
public class MMContentAllFilesListView extends RecyclerView implements MMZoomFileView.OnClickOperatorListener {
    @NonNull
    private final MMContentFilesAdapter adapter;

    public MMContentAllFilesListView(@NonNull Context context) {
        this(context, null);
    }

    public MMContentAllFilesListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        adapter = new MMContentFilesAdapter(context);
        // Linked before setAdapter(), so the adapter already knows its list when it is first
        // bound.
        adapter.setListView(this);
        setAdapter(adapter);
    }

    /** Lists the files shared in the chat, in this filter mode. */
    public void loadSessionFiles(@NonNull String sessionId, int filterMode) {
        MMFileContentMgr mgr = PTApp.getInstance().getZoomFileContentMgr();
        // The reset comes first, so files from a chat shown earlier do not stay mixed in with the
        // new results.
        adapter.reset();
        adapter.setSessionId(sessionId);
        adapter.setFilterMode(filterMode);
        // The file store is asked by chat id alone; the filter mode reaches only the adapter.
        adapter.addSearchResults(mgr.searchFilesInSession(sessionId));
        adapter.notifyDataSetChanged();
    }
}
