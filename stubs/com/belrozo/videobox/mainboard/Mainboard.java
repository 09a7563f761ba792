// Stand-in for the native engine's main board (Mainboard): the engine is up once the Application starts it; a link
// handed to it while a meeting runs asks the meeting to switch to the link's meeting.
package com.belrozo.videobox.mainboard;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.meeting.premeeting.confIntent.ZMSwitchCallConfIntentWrapper;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfInst;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.state.ConfStateManager;

import us.zoom.proguard.UICommand;
import us.zoom.proguard.ZmConfUICmdKey;

public class Mainboard {
    private static final Mainboard mainboard = new Mainboard();
    private boolean initialized;

    @NonNull
    public static Mainboard getMainboard() {
        return mainboard;
    }

    public void initialize() {
        initialized = true;
    }

    /** The engine went down (its process torn down); it is up again at the next initialize. */
    public void terminate() {
        initialized = false;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** The meeting side of the engine runs: a meeting was started or joined and is not cleaned up. */
    public boolean isSDKConfAppCreated() {
        return initialized && com.belrozo.videobox.conference.module.confinst.ConfInstManager.getInstance()
                .getDefaultConfInst().isInitialForMainboard();
    }

    /** The URL actions (join or start links) handed to the engine, oldest first. */
    private final java.util.List<String> urlActions = new java.util.ArrayList<>();

    /**
     * A link is handed to the engine. While a meeting runs, the engine asks it to switch to the link's meeting, to
     * be joined with my name there: a link of the form /s/... starts a meeting, and an https link is trusted.
     */
    public void notifyUrlAction(String url) {
        urlActions.add(url);
        IDefaultConfInst conf = ConfInstManager.getInstance().getDefaultConfInst();
        CmmUser me = conf.getMyself();
        if (isSDKConfAppCreated() && me != null) {
            Uri link = Uri.parse(url);
            ConfStateManager.getInstance().getMessageDispatcher().dispatchUICmd(new UICommand<>(new ZmConfUICmdKey(
                    conf.getConfinstType(), ZmConfUICmdType.SWITCH_CALL_REQUEST), new ZMSwitchCallConfIntentWrapper(
                    me.getScreenName(), url, String.valueOf(link.getPath()).startsWith("/s/"),
                    "https".equals(link.getScheme()))));
        }
    }

    @NonNull
    public java.util.List<String> getUrlActions() {
        return urlActions;
    }

    /** The name the device goes by when I give none: its maker and model. */
    @NonNull
    public static String getDeviceDefaultName() {
        String model = android.os.Build.MODEL == null ? "" : android.os.Build.MODEL;
        String maker = android.os.Build.MANUFACTURER == null ? "" : android.os.Build.MANUFACTURER;
        if (maker.isEmpty() || model.toLowerCase().startsWith(maker.toLowerCase())) {
            return model;
        }
        return maker + " " + model;
    }
}
