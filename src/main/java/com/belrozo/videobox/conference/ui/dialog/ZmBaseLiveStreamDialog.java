/*
 * Builds a list dialog whose rows come from the conference status's live channels.
 * refreshLiveStreamItems reloads items and rewrites the adapter's labels; the click listener stops
 * the tapped stream by its index, then reloads. items and the adapter are filled in the same
 * order, so row n stands for items.get(n). The dialog closes itself when a reload, made while it
 * is showing, finds no channels.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.utils.meeting.MeetingUtil;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Lists the live-stream services the meeting is streamed to. A host or co-host may stop a stream by tapping
 * it; the list follows the meeting (subclasses refresh it when roles change) and the dialog goes once no
 * stream is left.
 */
public class ZmBaseLiveStreamDialog extends ZMDialogFragment {
    /**
     * Rebuilt wholesale on every refresh; its positions match the adapter's rows.
     */
    @NonNull
    private final List<LiveStreamItem> items = new ArrayList<>();
    @Nullable
    private ArrayAdapter<String> adapter;

    /** One live stream of the meeting: the service's index and name, and whether I may stop it. */
    public static class LiveStreamItem {
        /**
         * The stream's position in the channel list at read time, which stopLiveStream is given.
         */
        private final int index;
        @NonNull
        private final String name;
        private final boolean stoppable;

        public LiveStreamItem(int index, @NonNull String name, boolean stoppable) {
            this.index = index;
            this.name = name;
            this.stoppable = stoppable;
        }

        public int getIndex() {
            return index;
        }

        @NonNull
        public String getName() {
            return name;
        }

        public boolean isStoppable() {
            return stoppable;
        }
    }

    /** The meeting's live streams now; the host and co-hosts may stop them. */
    @NonNull
    public List<LiveStreamItem> getLiveStreamItems() {
        List<String> channels = ConfInstManager.getInstance().getConfStatus().getLiveChannels();
        // One role check covers every row: either all streams can be stopped or none can.
        boolean stoppable = MeetingUtil.isHostCoHost();
        List<LiveStreamItem> result = new ArrayList<>();
        // Example: channels [A, B] give the items (0, A) and (1, B).
        for (int i = 0; i < channels.size(); i++) {
            result.add(new LiveStreamItem(i, channels.get(i), stoppable));
        }
        return result;
    }

    /** Reads the streams again (after a role change or a stop); with none left the dialog goes. */
    protected void refreshLiveStreamItems() {
        items.clear();
        items.addAll(getLiveStreamItems());
        // Before onCreateDialog there is no adapter, so only items are reloaded.
        if (adapter == null) {
            return;
        }
        adapter.clear();
        for (LiveStreamItem item : items) {
            adapter.add(getString(item.isStoppable() ? R.string.zm_lbl_stop_live_stream_on : R.string.zm_lbl_live_on,
                    item.getName()));
        }
        adapter.notifyDataSetChanged();
        // getDialog is still null during the first refresh inside onCreateDialog, so an empty list
        // there still builds the dialog; only later refreshes close it.
        if (items.isEmpty() && getDialog() != null) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        ListView list = new ListView(requireContext());
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Guards against a position beyond items, which are reloaded in place by each refresh.
            LiveStreamItem item = position < items.size() ? items.get(position) : null;
            if (item == null || !item.isStoppable()) {
                return;
            }
            IDefaultConfStatus status = ConfInstManager.getInstance().getConfStatus();
            status.stopLiveStream(item.getIndex());
            // Reloads at once, so the rows show whatever getLiveChannels returns right after the
            // stop.
            refreshLiveStreamItems();
        });
        refreshLiveStreamItems();
        ZMAlertDialog dialog = new ZMAlertDialog.Builder(requireActivity())
                .setTitle(R.string.zm_title_live_stream)
                .setPositiveButton(R.string.zm_btn_ok, null)
                .create();
        dialog.setView(list);
        return dialog;
    }
}
