/*
 * Shows the virtual background choices as a grid, built the same way as the filter page but with
 * the background effect type: the base fragment sets up the view, then this one adds a grid layout
 * and the adapter.
 */
package com.belrozo.videobox.confapp.meeting.videoeffects.virtualbackground;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.meeting.videoeffects.ZmAbsVideoEffectsFragment;
import com.belrozo.videobox.confapp.meeting.videoeffects.ZmVideoEffectsAdapter;

/**
 * The "Backgrounds" page of the video effects screen, a grid of its items.
 */
public class ZmVirtualBackgroundFragment extends ZmAbsVideoEffectsFragment {
    public static ZmVirtualBackgroundFragment newInstance() {
        return new ZmVirtualBackgroundFragment();
    }

    @Override
    protected String onGetName() {
        return "ZmVirtualBackgroundFragment";
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Called first so the base fragment's view setup has run before mRecyclerView is used
        // below.
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), GRID_COLUMN_COUNT));
        mRecyclerView.setAdapter(new ZmVideoEffectsAdapter(this, VideoSessionMgr.VIDEO_EFFECT_BACKGROUND));
    }
}
