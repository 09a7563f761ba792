package com.belrozo.annotate;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The open annotation session (whiteboard or annotation over a share): its state, its views, the engine's
 * window and the engine's event sinks (render feedback, render content, UI controller). There is at most one;
 * none while nothing is annotated.
 */
public class ZmAnnotationMgr {
    /** An event sink of the annotation engine, known to the engine by its native handle. */
    public interface NativeEventSink {
        long getNativeHandle();
    }

    @Nullable
    private static ZmAnnotationMgr instance;

    @NonNull
    private final AnnoDataMgr annoDataMgr = new AnnoDataMgr();
    @Nullable
    private AnnoViewMgr annoViewMgr;
    @NonNull
    private final AnnoWindow annoWindow;
    @NonNull
    private final NativeEventSink feedbackRenderEventSink;
    @NonNull
    private final NativeEventSink contentRenderEventSink;
    @NonNull
    private final NativeEventSink uiControllerEventSink;

    private ZmAnnotationMgr(@NonNull AnnoWindow annoWindow, @NonNull NativeEventSink feedbackRenderEventSink,
            @NonNull NativeEventSink contentRenderEventSink, @NonNull NativeEventSink uiControllerEventSink) {
        this.annoWindow = annoWindow;
        this.feedbackRenderEventSink = feedbackRenderEventSink;
        this.contentRenderEventSink = contentRenderEventSink;
        this.uiControllerEventSink = uiControllerEventSink;
    }

    /** The open session, null when nothing is annotated. */
    @Nullable
    public static ZmAnnotationMgr getInstance() {
        return instance;
    }

    @NonNull
    public AnnoDataMgr getAnnoDataMgr() {
        return annoDataMgr;
    }

    @Nullable
    public AnnoViewMgr getAnnoViewMgr() {
        return annoViewMgr;
    }

    public void setAnnoViewMgr(@Nullable AnnoViewMgr annoViewMgr) {
        this.annoViewMgr = annoViewMgr;
    }

    @NonNull
    public AnnoWindow getAnnoWindow() {
        return annoWindow;
    }

    @NonNull
    public NativeEventSink getFeedbackRenderEventSink() {
        return feedbackRenderEventSink;
    }

    @NonNull
    public NativeEventSink getContentRenderEventSink() {
        return contentRenderEventSink;
    }

    @NonNull
    public NativeEventSink getUIControllerEventSink() {
        return uiControllerEventSink;
    }
}
