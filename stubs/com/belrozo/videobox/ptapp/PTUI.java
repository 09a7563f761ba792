// Stand-in for the home app's native event sink (PTUI): where the engine reports an invitation to a meeting; each
// goes to the listeners added.
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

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

    /** The engine's entry: another user invites me to a meeting. */
    public void onConfInvitation(@NonNull PTAppProtos.InvitationItem item) {
        // A copy: a listener may remove itself when told.
        for (IConfInvitationListener listener : new ArrayList<>(confInvitationListeners)) {
            listener.onConfInvitation(item);
        }
    }

    public interface IConfInvitationListener {
        void onConfInvitation(PTAppProtos.InvitationItem item);

        void onCallAccepted(PTAppProtos.InvitationItem item);

        void onCallDeclined(PTAppProtos.InvitationItem item);
    }
}
