/*
 * Keeps at most one panel per layout id for the meeting screen. showView inflates the layout into
 * the parent that getViewGroup gives, records the view, and binds the container that
 * createContainer picks from the layout's kind in layoutMap; hideView undoes all of this. The
 * views and containers arrays share the layout id as their key, and a layout has a container entry
 * only while its view is recorded. Panels call back through the private callback: its createView
 * shows a layout and its showLayout takes one away. Subclasses supply the parents and the log tag,
 * and no panel is built while getContainerView is null.
 */
package com.belrozo.videobox.conference.ui.container.control.dynamic;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.ui.container.BaseContainer;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.proguard.ContainerCallback;
import us.zoom.videomeetings.R;

/**
 * Builds, shows and takes away the dynamic panels of the meeting screen, one per layout: the panel's view is
 * inflated into the parent getViewGroup gives, together with the container that runs it (interpretation, legal
 * transcription and IdP verification panels have one). A panel taken away is removed with its container, so a
 * panel that has a container is on screen.
 */
public abstract class DynamicViewFactory {
    /** The kinds of panel, by layout (0: a layout that is no panel). */
    protected static final int PANEL_INTERPRETATION = 1;
    protected static final int PANEL_LEGAL_TRANSCRIPTION = 2;
    protected static final int PANEL_CAPTION = 3;
    protected static final int PANEL_LIVE_WEBINAR = 4;
    protected static final int PANEL_IDP_VERIFY = 5;

    /** The kind of panel of each panel layout. */
    @NonNull
    protected final SparseIntArray layoutMap = new SparseIntArray();
    /**
     * Inflated view per layout id; an entry here is what marks a panel as built and on screen.
     */
    @NonNull
    private final SparseArray<View> views = new SparseArray<>();
    /**
     * Container per layout id, present only for layouts whose kind has one and only while that
     * layout's view is recorded.
     */
    @NonNull
    private final SparseArray<BaseContainer> containers = new SparseArray<>();
    /** What the panels this factory builds call to show or take away a panel. */
    @NonNull
    private final ContainerCallback callback = new ContainerCallback() {
        @Nullable
        @Override
        public View createView(@Nullable Context context, int layoutId) {
            // A panel asking for a view gets exactly what showView returns, so a panel that is
            // already shown is only made visible again.
            return showView(context, layoutId);
        }

        @Override
        public void showLayout(int layoutId) {
            // showLayout takes the named layout's panel away, so a container can pass its own
            // layout id to remove itself.
            hideView(layoutId);
        }
    };

    public DynamicViewFactory() {
        layoutMap.put(R.layout.zm_dynamic_conf_language_interpretation, PANEL_INTERPRETATION);
        layoutMap.put(R.layout.zm_dynamic_conf_legal_transcription_panel, PANEL_LEGAL_TRANSCRIPTION);
        layoutMap.put(R.layout.zm_dynamic_caption_panel, PANEL_CAPTION);
        layoutMap.put(R.layout.zm_dynamic_live_webinar, PANEL_LIVE_WEBINAR);
        layoutMap.put(R.layout.zm_dynamic_idp_verify_panel, PANEL_IDP_VERIFY);
    }

    /** The view all panels are placed in. */
    @Nullable
    protected abstract ViewGroup getContainerView();

    /** The parent the panel of this layout goes into; null when it has none. */
    @Nullable
    protected abstract ViewGroup getViewGroup(int layoutId);

    @NonNull
    protected abstract String getTag();

    /**
     * Shows the panel of this layout, building it and its container the first time, and returns its view; null
     * when it cannot be built, or when its container took it away again while binding.
     */
    @Nullable
    public View showView(@Nullable Context context, int layoutId) {
        // A recorded view means the panel is already built, so it is only made visible again and
        // nothing is inflated or bound a second time.
        View view = views.get(layoutId);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            return view;
        }
        // Nothing is built without a context, or before the subclass has the screen's panel
        // container.
        if (context == null || getContainerView() == null) {
            return null;
        }
        ViewGroup parent = getViewGroup(layoutId);
        if (parent == null) {
            return null;
        }
        ZMLog.d(getTag(), "showView layout=%d", layoutId);
        // Inflated against the parent so it gets that parent's layout params, but not attached;
        // the next line adds it explicitly.
        view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        parent.addView(view);
        // The view is recorded before binding, so a container that calls hideView for its own
        // layout while binding finds the view and removes it.
        views.put(layoutId, view);
        // A layout missing from layoutMap reads as kind 0, which createContainer maps to no
        // container; caption and live webinar panels also get none and stay plain views.
        BaseContainer container = createContainer(layoutMap.get(layoutId));
        if (container != null) {
            containers.put(layoutId, container);
            container.bindView((ViewGroup) view);
        }
        // Read back rather than returning view: if the container took the panel away during
        // bindView, the entry is gone and the result is null.
        return views.get(layoutId);
    }

    /** Takes the panel of this layout away with its container; nothing happens when it is not shown. */
    public void hideView(int layoutId) {
        View view = views.get(layoutId);
        if (view == null) {
            return;
        }
        ZMLog.d(getTag(), "hideView layout=%d", layoutId);
        // Both entries are dropped before onDestroy runs, so a hideView reached again from inside
        // onDestroy finds no view and returns at once.
        views.remove(layoutId);
        BaseContainer container = containers.get(layoutId);
        containers.remove(layoutId);
        if (container != null) {
            container.onDestroy();
        }
        // The view is removed from its current parent, found through getParent rather than
        // getViewGroup; a view that is already detached is only dropped from the arrays.
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /** The container of the panel of this layout while it is shown; null otherwise or when it has none. */
    @Nullable
    public BaseContainer getContainer(int layoutId) {
        return containers.get(layoutId);
    }

    /** Takes every panel away. */
    public void reset() {
        // Each hideView removes the key at index 0, so the loop always takes the first remaining
        // entry until the array is empty; walking indexes forward while removing would skip
        // entries.
        while (views.size() > 0) {
            hideView(views.keyAt(0));
        }
    }

    @Nullable
    private BaseContainer createContainer(int panel) {
        // Only interpretation, legal transcription and IdP verification panels get a container;
        // the IdP one is given the factory's callback so it can show or take away panels itself.
        switch (panel) {
            case PANEL_INTERPRETATION:
                return new InterpretationPanel();
            case PANEL_LEGAL_TRANSCRIPTION:
                return new LegalTranscriptPanel();
            case PANEL_IDP_VERIFY:
                return new IdpVerifyContainer(callback);
            default:
                return null;
        }
    }
}
