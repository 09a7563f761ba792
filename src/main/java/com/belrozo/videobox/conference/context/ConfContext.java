/*
 * Process-wide registry of UI sessions per conference activity, driven by the activity's lifecycle
 * calls. onActivityCreate builds the sessions for the activity's group, all sharing this object's
 * command and message registries, and attaches them. onActivityStart hands them the activity
 * again, and onActivityDestroy removes and detaches them. Between those calls, getSession,
 * sendInnerMsg and handleActivityResult find the sessions through the activity. Resume and stop
 * track which activity is current, held weakly.
 */
package com.belrozo.videobox.conference.context;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.context.uisession.ConfMainDialogSession;
import com.belrozo.videobox.conference.context.uisession.PListDialogSession;
import com.belrozo.videobox.conference.context.uisession.SimpleDialogSession;
import com.belrozo.videobox.conference.context.uisession.TipSession;
import com.belrozo.videobox.conference.context.uisession.VideoEffectsSession;
import com.belrozo.videobox.conference.context.uisession.ZmMainThumbnailSession;

import java.lang.ref.WeakReference;
import java.util.EnumMap;
import java.util.HashMap;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.proguard.ConfInnerMsg;
import us.zoom.proguard.ConfInnerMsgManager;
import us.zoom.proguard.ConfUICmdManager;

/**
 * Holds the UI sessions of each conference activity: an activity's group decides its sessions, which are built
 * with the two shared registries when the activity is created and detached when it is destroyed.
 */
public class ConfContext {
    private static final ConfContext instance = new ConfContext();
    @NonNull
    private final ConfUICmdManager uiCmdManager = new ConfUICmdManager();
    @NonNull
    private final ConfInnerMsgManager innerMsgManager = new ConfInnerMsgManager();
    @NonNull
    private final HashMap<ZMActivity, EnumMap<ZmUISessionType, ZmConfSession>> sessions = new HashMap<>();
    @Nullable
    private WeakReference<Activity> currentActivity;

    @NonNull
    public static ConfContext getInstance() {
        return instance;
    }

    @NonNull
    public ConfUICmdManager getUICmdManager() {
        return uiCmdManager;
    }

    public void onActivityCreate(@NonNull ZMActivity activity, @NonNull ZmContextGroupSessionType group) {
        EnumMap<ZmUISessionType, ZmConfSession> map = new EnumMap<>(ZmUISessionType.class);
        // Each group gets its own set: only CONF_NORMAL has more than one session, and no group
        // builds a View session, so getSession returns null for any type outside the group's set.
        switch (group) {
            case CONF_NORMAL:
                map.put(ZmUISessionType.Dialog, new ConfMainDialogSession(uiCmdManager, innerMsgManager));
                map.put(ZmUISessionType.Tip, new TipSession(uiCmdManager, innerMsgManager));
                map.put(ZmUISessionType.Main_Thumbnail, new ZmMainThumbnailSession(uiCmdManager, innerMsgManager));
                break;
            case CONF_PLIST:
                map.put(ZmUISessionType.Dialog, new PListDialogSession(uiCmdManager, innerMsgManager));
                break;
            case CONF_SIMPLE_IN_MEETING:
                map.put(ZmUISessionType.Dialog, new SimpleDialogSession(uiCmdManager, innerMsgManager));
                break;
            case CONF_VIDEO_EFFECTS:
                map.put(ZmUISessionType.Video_Effects, new VideoEffectsSession(uiCmdManager, innerMsgManager));
                break;
        }
        // The map is stored before the sessions attach, so a session can already be found through
        // getSession or reached by sendInnerMsg while it attaches.
        sessions.put(activity, map);
        for (ZmConfSession session : map.values()) {
            session.onAttachSession(activity, group);
        }
    }

    /** The activity started: its sessions may look up its views. */
    public void onActivityStart(@NonNull ZMActivity activity) {
        EnumMap<ZmUISessionType, ZmConfSession> map = sessions.get(activity);
        if (map != null) {
            for (ZmConfSession session : map.values()) {
                session.onAttachActivity(activity);
            }
        }
    }

    /** The activity came to the front: it is the conference's current screen. */
    public void onActivityResume(@NonNull ZMActivity activity) {
        setCurrentActivity(activity);
    }

    /** Sessions keep their activity while it is paused. */
    public void onActivityPause(@NonNull ZMActivity activity) {
    }

    /** The activity went out of sight: it is no longer the current screen. */
    public void onActivityStop(@NonNull ZMActivity activity) {
        // Clears only when the stopping activity is the current one: if A resumes, then B resumes,
        // then A stops, B stays current.
        if (currentActivity != null && currentActivity.get() == activity) {
            currentActivity = null;
        }
    }

    public void onActivityDestroy(@NonNull ZMActivity activity) {
        // remove drops the activity's map so this registry no longer holds the activity, and the
        // sessions are then detached and clear their activity fields.
        EnumMap<ZmUISessionType, ZmConfSession> map = sessions.remove(activity);
        if (map != null) {
            for (ZmConfSession session : map.values()) {
                session.onDetachActivity(activity);
            }
        }
    }

    @Nullable
    public ZmConfSession getSession(@NonNull ZMActivity activity, @NonNull ZmUISessionType type) {
        EnumMap<ZmUISessionType, ZmConfSession> map = sessions.get(activity);
        return map == null ? null : map.get(type);
    }

    /** Gives the message to the activity's sessions that take its type; true when one of them handled it. */
    public <T> boolean sendInnerMsg(@NonNull ZMActivity activity, @NonNull ConfInnerMsg<T> msg) {
        EnumMap<ZmUISessionType, ZmConfSession> map = sessions.get(activity);
        boolean handled = false;
        if (map != null) {
            for (ZmConfSession session : map.values()) {
                // Only sessions registered for the message's type are asked, and every one of them
                // is asked, since the non-short-circuit |= keeps going after a true result.
                if (innerMsgManager.isRegistered(session, msg.getType())) {
                    handled |= session.handleInnerMsg(msg);
                }
            }
        }
        return handled;
    }

    public boolean handleActivityResult(@NonNull ZMActivity activity, int requestCode, int resultCode, Intent data) {
        EnumMap<ZmUISessionType, ZmConfSession> map = sessions.get(activity);
        if (map != null) {
            for (ZmConfSession session : map.values()) {
                // Unlike sendInnerMsg, the first session that takes the result ends the search, so
                // sessions earlier in ZmUISessionType order win.
                if (session.handleActivityResult(activity, requestCode, resultCode, data)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setCurrentActivity(@Nullable Activity activity) {
        // Held weakly so this singleton does not keep the activity alive, and null clears it.
        currentActivity = activity == null ? null : new WeakReference<>(activity);
    }
}
