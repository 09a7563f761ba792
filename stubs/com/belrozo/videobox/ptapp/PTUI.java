// Stand-in for the home app's native event sink (PTUI): where the engine reports an invitation to a meeting; each
// goes to the listeners added, and to the meeting that runs.
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;

import com.belrozo.videobox.broadcast.model.pt.PtCommonEventParam;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfInst;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.state.ConfStateManager;

import java.util.ArrayList;
import java.util.List;

import us.zoom.proguard.UICommand;
import us.zoom.proguard.ZmConfUICmdKey;

public class PTUI {
    private static final PTUI instance = new PTUI();
    @NonNull
    private final List<IConfInvitationListener> confInvitationListeners = new ArrayList<>();

    @NonNull
    public static PTUI getInstance() {
        return instance;
    }

    public void addConfInvitationListener(@NonNull IConfInvitationListener listener) {
        if (!confInvitationListeners.contains(listener)) {
            confInvitationListeners.add(listener);
        }
    }

    public void removeConfInvitationListener(@NonNull IConfInvitationListener listener) {
        confInvitationListeners.remove(listener);
    }

    /** The engine's entry: another user invites me to a meeting; a running meeting is told too (PT event 0). */
    public void onConfInvitation(@NonNull PTAppProtos.InvitationItem item) {
        // A copy: a listener may remove itself when told.
        for (IConfInvitationListener listener : new ArrayList<>(confInvitationListeners)) {
            listener.onConfInvitation(item);
        }
        IDefaultConfInst conf = ConfInstManager.getInstance().getDefaultConfInst();
        if (conf.isConfConnected()) {
            ConfStateManager.getInstance().getMessageDispatcher().dispatchUICmd(new UICommand<>(new ZmConfUICmdKey(
                    conf.getConfinstType(), ZmConfUICmdType.PT_COMMON_EVENT),
                    new PtCommonEventParam(0, item.toByteArray())));
        }
    }

    public interface IConfInvitationListener {
        void onConfInvitation(PTAppProtos.InvitationItem item);

        void onCallAccepted(PTAppProtos.InvitationItem item);

        void onCallDeclined(PTAppProtos.InvitationItem item);
    }
}
