/*
 * Base class for the pages of the video effects pager. Each lifecycle callback is logged under the
 * subclass's onGetName() label before it is passed on to the superclass. The shared layout with a
 * RecyclerView is inflated here, and on every resume the fragment registers itself as the current
 * one in ZmVideoEffectsMgr. Subclasses reach the activity's live preview through getVideoView.
 */
package com.belrozo.videobox.confapp.meeting.videoeffects;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.confapp.meeting.scene.preview.ZmPreviewVideoView;

import us.zoom.androidlib.app.ZMFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.videomeetings.R;

public abstract class ZmAbsVideoEffectsFragment extends ZMFragment {
    private static final String TAG = "ZmVideoEffectsFragment";

    /**
     * Column count kept here for subclasses to use when laying out the grid.
     */
    protected static final int GRID_COLUMN_COUNT = 5;

    protected View mContent;

    protected RecyclerView mRecyclerView;

    /**
     * Returns null when the fragment is detached or hosted by any activity other than
     * VideoEffectsActivity, so callers must check the result.
     */
    protected ZmPreviewVideoView getVideoView() {
        FragmentActivity activity = getActivity();
        if (activity instanceof VideoEffectsActivity) {
            return ((VideoEffectsActivity) activity).getVideoView();
        }

        return null;
    }

    /**
     * Supplies the label that prefixes every lifecycle log line.
     */
    protected abstract String onGetName();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ZMLog.i(TAG, onGetName() + ": onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        ZMLog.i(TAG, onGetName() + ": onAttach");
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ZMLog.i(TAG, onGetName() + ": onCreate");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        ZMLog.i(TAG, onGetName() + ": onCreateView");
        // Inflated with attachToRoot false, so the pager adds the view itself and the fragment
        // keeps mContent and mRecyclerView for later use.
        mContent = inflater.inflate(R.layout.fragment_video_effects, container, false);
        mRecyclerView = (RecyclerView) mContent.findViewById(R.id.recyclerView);
        return mContent;
    }

    @Override
    public void onDestroy() {
        ZMLog.i(TAG, onGetName() + ": onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        ZMLog.i(TAG, onGetName() + ": onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        ZMLog.i(TAG, onGetName() + ": onDetach");
        super.onDetach();
    }

    @Override
    public void onPause() {
        ZMLog.i(TAG, onGetName() + ": onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        ZMLog.i(TAG, onGetName() + ": onResume");
        super.onResume();
        // Because the pager resumes only the visible page, the last fragment registered here is
        // the page currently on screen.
        ZmVideoEffectsMgr.getInstance().setCurrentResumedFragment(this);
    }

    @Override
    public void onStart() {
        ZMLog.i(TAG, onGetName() + ": onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        ZMLog.i(TAG, onGetName() + ": onStop");
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ZMLog.i(TAG, onGetName() + ": onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }

    protected void refreshItems() {

        // Does nothing until the view is created and a subclass has set an adapter; after that, a
        // full notifyDataSetChanged redraws every item.
        if (mRecyclerView == null || mRecyclerView.getAdapter() == null) return;
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }
}
