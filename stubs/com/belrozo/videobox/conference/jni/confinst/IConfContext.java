// Stand-in for the meeting engine's base conference context (IConfContext): the context of any conference
// instance; the main meeting's context (IDefaultConfContext) adds what the meeting is.
package com.belrozo.videobox.conference.jni.confinst;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

public class IConfContext {
    /** The conference instance this context belongs to (this process has one). */
    public int getConfinstType() {
        return ConfInstManager.getInstance().getDefaultConfInst().getConfinstType();
    }

    @Nullable
    public CmmUser getUserById(long nodeId) {
        return ConfInstManager.getInstance().getDefaultConfInst().getUserById(nodeId);
    }
}
