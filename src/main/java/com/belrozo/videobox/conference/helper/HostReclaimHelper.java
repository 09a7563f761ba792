package com.belrozo.videobox.conference.helper;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.ui.dialog.ReclaimHostDialog;

/**
 * When the meeting offers its original host the host role back, asks that user (if it is me, and I am not the host
 * already) whether to take it.
 */
public class HostReclaimHelper {
    public static void show(long userId, @NonNull FragmentManager fm) {
        CmmUser myself = ConfInstManager.getInstance().getDefaultConfInst().getMyself();
        if (myself == null || myself.getNodeId() != userId || myself.isHost()) {
            return;
        }
        // A fragment already under the class-name tag means the dialog is open, so a repeated
        // offer does not stack a second one.
        if (fm.findFragmentByTag(ReclaimHostDialog.class.getName()) != null) {
            return;
        }
        ReclaimHostDialog.show(fm);
    }
}
