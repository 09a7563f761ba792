/*
 * Drives the main screen's thumbnail render view from three UI commands: run, stop and update.
 * onAttachActivity finds the view once and attaches a click listener that dispatches on whichever
 * VideoUnit is current, and onAttachSession and onDetachActivity add and remove the command set.
 * runThumbnail stores the incoming unit in renderer, initialises the view for the requested Type,
 * rebuilds it when the Type changes, and starts it for the given request id and timestamp.
 * renderType and initialized record the view's setup: initRenderer sets them and releaseRenderer
 * resets them to None and false.
 */
package com.belrozo.videobox.conference.context.uisession;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.conference.context.ZmConfSession;
import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;
import com.belrozo.videobox.conference.context.ZmUISessionType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.module.ZmImmersiveManager;
import com.belrozo.videobox.utils.LogUtil;
import com.belrozo.videobox.utils.meeting.MeetingUtil;
import com.belrozo.videobox.view.video.ActiveVideoUnit;
import com.belrozo.videobox.view.video.ImmersiveVideoUnit;
import com.belrozo.videobox.view.video.ThumbnailRenderView;
import com.belrozo.videobox.view.video.VideoRenderer;
import com.belrozo.videobox.view.video.VideoUnit;
import com.belrozo.videobox.view.video.ZmBaseThumbnailRenderView;

import java.util.HashSet;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.proguard.ConfInnerMsgManager;
import us.zoom.proguard.ConfUICmdManager;
import us.zoom.proguard.RenderModeUtil;
import us.zoom.proguard.ThumbnailRunData;
import us.zoom.proguard.UICommand;
import us.zoom.videomeetings.R;

public class ZmMainThumbnailSession extends ZmConfSession {
    private static final String TAG = "ZmMainThumbnailSession";

    /**
     * Stays null until onAttachActivity finds the view; every method that uses it checks for null
     * first.
     */
    @Nullable
    private ThumbnailRenderView thumbnailView;
    /**
     * The Type the view was last initialised for; releaseRenderer resets it to None.
     */
    private Type renderType = Type.None;
    /**
     * The VideoUnit from the latest run command, read by the click listener and by
     * updateThumbnail.
     */
    private VideoUnit renderer;

    /**
     * Static and shared by all instances; filled once here and passed whole to the command
     * registry.
     */
    private static final HashSet<ZmConfUICmdType> mainThumbnailCmds = new HashSet<>();

    static {
        mainThumbnailCmds.add(ZmConfUICmdType.MAIN_THUMBNAIL_RUN);
        mainThumbnailCmds.add(ZmConfUICmdType.MAIN_THUMBNAIL_STOP);
        mainThumbnailCmds.add(ZmConfUICmdType.MAIN_THUMBNAIL_UPDATE);
    }

    /**
     * False until initRenderer completes and again after releaseRenderer, so the next run
     * initialises the view anew.
     */
    private boolean initialized;

    public ZmMainThumbnailSession(@NonNull ConfUICmdManager uiCmdRegistry,
            @NonNull ConfInnerMsgManager innerMsgRegistry) {
        super(uiCmdRegistry, innerMsgRegistry);
    }

    /**
     * With no view it returns early and leaves renderType and initialized unchanged.
     */
    private void releaseRenderer() {
        ZMLog.d(TAG, "release() called");
        if (thumbnailView == null) {
            return;
        }
        thumbnailView.release();
        renderType = Type.None;
        initialized = false;
    }

    /**
     * Stops rendering and hides the view but keeps renderType and initialized, so a later run
     * restarts it without reinitialising.
     */
    private void stopRenderer() {
        ZMLog.d(TAG, "stop() called");
        if (thumbnailView == null) {
            return;
        }
        thumbnailView.stopRunning();
        thumbnailView.setVisibility(View.INVISIBLE);
    }

    public void updateThumbnail() {
        ZMLog.d(TAG, "update() called");

        // Refreshes when the unit is an ImmersiveVideoUnit or GRMgr reports isInGR false; any
        // other unit while isInGR is true stops and hides the view instead.
        if ((renderer instanceof ImmersiveVideoUnit || !GRMgr.getInstance().isInGR())) {
            if (thumbnailView != null && renderer != null) {
                thumbnailView.refresh(false, renderer.getConfInstType(), renderer.getUserId());
            }
        } else {
            stopRenderer();
        }
    }

    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void onAttachActivity(ZMActivity activity) {
        super.onAttachActivity(activity);

        // The lookup and listener run only on the first attach; later attaches keep the existing
        // view.
        if (thumbnailView == null) {
            thumbnailView = activity.findViewById(R.id.thumbnailRenderView);
            thumbnailView.setEventListener(new ZmBaseThumbnailRenderView.EventListener() {
                @Override
                public void onClick() {
                    // The target is chosen from renderer at click time, and an immersive click is
                    // ignored once ConfInstManager reports the conference as joined.
                    if (renderer instanceof ActiveVideoUnit) {
                        ((ActiveVideoUnit) renderer).onActiveClick();
                    } else if (renderer instanceof ImmersiveVideoUnit && !ConfInstManager.getInstance().isJoinedConf()) {
                        ((ImmersiveVideoUnit) renderer).onImmersiveClick();
                    }
                }
            });
        }
    }

    @Override
    public void onDetachActivity(ZMActivity activity) {
        super.onDetachActivity(activity);

        if (uiCmdRegistry != null) {
            // Unlike the dialog sessions, a null registry is silently skipped here and in
            // onAttachSession.
            uiCmdRegistry.removeConfUICommands(this, mainThumbnailCmds);
        }
    }

    @Override
    public void onAttachSession(ZMActivity activity, @NonNull ZmContextGroupSessionType type) {
        super.onAttachSession(activity, type);

        if (uiCmdRegistry != null) {
            uiCmdRegistry.addConfUICommands(this, mainThumbnailCmds);
        }
    }

    protected ZmUISessionType getSessionType() {
        return ZmUISessionType.Main_Thumbnail;
    }

    @SuppressWarnings("all")
    @Override
    public <T> boolean handleUICommand(@NonNull UICommand<T> uiCommand) {
        ZmConfUICmdType cmdType = uiCommand.getCmdInfo().getType();
        T data = uiCommand.getData();
        switch (cmdType) {
            case MAIN_THUMBNAIL_RUN:
                // The payload is cast without a check; a null payload is absorbed by the guard in
                // runThumbnail.
                runThumbnail((ThumbnailRunData) data);
                return true;
            case MAIN_THUMBNAIL_STOP:
                stopRenderer();
                return true;
            case MAIN_THUMBNAIL_UPDATE:
                updateThumbnail();
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Example: running Video and then Share releases the view, resets it to None and reinitialises
     * it with setShowShare(true) before starting it.
     */
    private void runThumbnail(ThumbnailRunData data) {
        ZMLog.d(TAG, "run() called with: data = [" + data + "]");
        if (null == data) {
            return;
        }
        VideoUnit videoUnit = data.getVideoUnit();
        Type renderType = data.getRenderType();
        int rfs = data.getRequestId();
        long unitId = data.getTimestamp();
        // In a view-only meeting only immersive units may use the thumbnail; any other unit
        // returns before renderer is replaced.
        if (ConfInstManager.getInstance().getCurrentConfContext().isViewOnlyMeeting() && !(videoUnit instanceof ImmersiveVideoUnit)) {
            return;
        }
        if (ZmImmersiveManager.getInstance().isEnabled()) {
            ZMLog.d(TAG, "Run thumbnail when immersive mode is enabled");
            LogUtil.log("ZmMainThumbnailSession.run()");
        }
        //先赋值renderer，后续在renderer非空的情况下做逻辑
        renderer = videoUnit;
        // initRenderer returns without setting the flag when renderer, view or activity is
        // missing, so a later run retries.
        if (!initialized) {
            initRenderer(renderType);
        }
        // After a successful first init the types already match, so release happens only on a real
        // Type change.
        if (this.renderType != renderType) {
            releaseRenderer();
            initRenderer(renderType);
        }
        if (thumbnailView == null) {
            return;
        }
        // Restricted thumbnails hide immersive units only; the view keeps its previous visibility.
        if (RenderModeUtil.isThumbnailRestricted() && renderer != null && renderer instanceof ImmersiveVideoUnit) {
            return;
        }
        thumbnailView.setVisibility(View.VISIBLE);
        // If the view currently shows a different user than the pair rfs and unitId, it is stopped
        // before starting, rather than started on top of the old stream.
        if (!MeetingUtil.isSameUser(rfs, unitId, thumbnailView.getConfInstType(),
                thumbnailView.getUserId())) {
            thumbnailView.stopRunning();
        }
        thumbnailView.startRunning(rfs, unitId);
    }

    /**
     * Applies the Type to the view and marks it initialised; the requested type is recorded only
     * when all three of renderer, view and activity exist.
     */
    private void initRenderer(Type renderType) {
        ZMLog.d(TAG, "init() called with: type = [" + renderType + "]");
        if (renderer == null || thumbnailView == null || activity == null) {
            return;
        }
        this.renderType = renderType;
        thumbnailView.setShowShare(renderType == Type.Share);
        thumbnailView.init(activity, VideoRenderer.Type.Thumbnail, true, true);
        initialized = true;
    }

    /**
     * None means the view is not initialised; Share additionally turns on the view's share display
     * through setShowShare.
     */
    public enum Type {
        None,
        Video,
        Share
    }
}
