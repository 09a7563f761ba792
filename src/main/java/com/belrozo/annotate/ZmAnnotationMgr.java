/*
 * Keeps the one open session in a static field. init closes any open session and builds a new one;
 * release clears the field, then frees the page manager and the engine sinks. Everything else
 * reaches the parts through getInstance, and every caller must handle null, which it returns until
 * the next init. The parts are created with the manager and live as long as it does, except the
 * view manager, which the UI sets later.
 */
package com.belrozo.annotate;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.annotate.enums.AnnoLayerType;
import com.belrozo.annotate.viewmodel.ZmAnnoViewModel;
import com.belrozo.videobox.conference.jni.annotation.AnnotationSession;

/**
 * The open annotation session (a cloud whiteboard): its state, its views, its view model and listener, the
 * engine's window, session and UI controller, and the engine's event sinks (render feedback, render content, UI
 * controller). There is at most one; none while nothing is annotated.
 */
public class ZmAnnotationMgr {
    /**
     * Read from anywhere through getInstance; only init and release change it.
     */
    @Nullable
    private static ZmAnnotationMgr instance;

    @NonNull
    private final Context context;
    @NonNull
    private final ZmAnnoViewModel viewModel;
    @Nullable
    private final ZmAnnoListener zmAnnoListener;
    /**
     * The session always annotates a whiteboard, so the data manager is built with true.
     */
    @NonNull
    private final AnnoDataMgr annoDataMgr = new AnnoDataMgr(true);
    @NonNull
    private final ZmCloudWhiteboardPageMgr cloudWhiteboardPageMgr = new ZmCloudWhiteboardPageMgr();
    @NonNull
    private final AnnoUIControllerMgr annoUIControllerMgr = new AnnoUIControllerMgr();
    /**
     * Built with the UI controller manager, so it must be declared after it: field initialisers
     * run in declaration order.
     */
    @NonNull
    private final AnnoWindow annoWindow = new AnnoWindow(annoUIControllerMgr);
    @NonNull
    private final AnnotationSession annoSession = new AnnotationSession();
    /**
     * One render sink per layer; the input view reads the feedback sink and the content view reads
     * the content sink.
     */
    @NonNull
    private final AnnoRenderEventSink feedbackRenderEventSink = new AnnoRenderEventSink(AnnoLayerType.ANNO_LAYER_FEEDBACK);
    @NonNull
    private final AnnoRenderEventSink contentRenderEventSink = new AnnoRenderEventSink(AnnoLayerType.ANNO_LAYER_CONTENT);
    @NonNull
    private final AnnoUIControllerEventSink uiControllerEventSink = new AnnoUIControllerEventSink();
    /**
     * Null until the UI sets it; until then, frame ends reach no view.
     */
    @Nullable
    private AnnoViewMgr annoViewMgr;
    /**
     * Starts false with each new session.
     */
    private boolean hadShowMobileTip;

    private ZmAnnotationMgr(@NonNull Context context, @NonNull ZmAnnoViewModel viewModel,
            @Nullable ZmAnnoListener zmAnnoListener) {
        // The application context outlives any activity, so the session holds no activity.
        this.context = context.getApplicationContext();
        this.viewModel = viewModel;
        this.zmAnnoListener = zmAnnoListener;
    }

    /** The open session, null when nothing is annotated. */
    @Nullable
    public static ZmAnnotationMgr getInstance() {
        return instance;
    }

    /** Opens the session, its events going to this view model and listener; an open one is closed first. */
    @NonNull
    public static ZmAnnotationMgr init(@NonNull Context context, @NonNull ZmAnnoViewModel viewModel,
            @Nullable ZmAnnoListener listener) {
        // Closing first frees the old sinks before the new ones exist.
        release();
        instance = new ZmAnnotationMgr(context, viewModel, listener);
        return instance;
    }

    /** Closes the open session and frees the engine's sinks. */
    public static void release() {
        ZmAnnotationMgr mgr = instance;
        // Cleared before the parts are freed, so a renderer looking the session up meanwhile gets
        // null and drops its command.
        instance = null;
        if (mgr != null) {
            mgr.cloudWhiteboardPageMgr.release();
            mgr.feedbackRenderEventSink.release();
            mgr.contentRenderEventSink.release();
            mgr.uiControllerEventSink.release();
        }
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    @NonNull
    public ZmAnnoViewModel getViewModel() {
        return viewModel;
    }

    @Nullable
    public ZmAnnoListener getZmAnnoListener() {
        return zmAnnoListener;
    }

    @NonNull
    public AnnoDataMgr getAnnoDataMgr() {
        return annoDataMgr;
    }

    @NonNull
    public ZmCloudWhiteboardPageMgr getCloudWhiteboardPageMgr() {
        return cloudWhiteboardPageMgr;
    }

    @NonNull
    public AnnoUIControllerMgr getAnnoUIControllerMgr() {
        return annoUIControllerMgr;
    }

    @Nullable
    public AnnoViewMgr getAnnoViewMgr() {
        return annoViewMgr;
    }

    public void setAnnoViewMgr(@Nullable AnnoViewMgr annoViewMgr) {
        // Renderers fetch this manager at each frame end; null stops view updates.
        this.annoViewMgr = annoViewMgr;
    }

    @NonNull
    public AnnoWindow getAnnoWindow() {
        return annoWindow;
    }

    @NonNull
    public AnnotationSession getAnnoSession() {
        return annoSession;
    }

    @NonNull
    public AnnoRenderEventSink getFeedbackRenderEventSink() {
        return feedbackRenderEventSink;
    }

    @NonNull
    public AnnoRenderEventSink getContentRenderEventSink() {
        return contentRenderEventSink;
    }

    @NonNull
    public AnnoUIControllerEventSink getUIControllerEventSink() {
        return uiControllerEventSink;
    }

    /** The phone's "view only" tip was shown in this session. */
    public boolean isHadShowMobileTip() {
        return hadShowMobileTip;
    }

    public void setHadShowMobileTip(boolean hadShowMobileTip) {
        this.hadShowMobileTip = hadShowMobileTip;
    }
}
