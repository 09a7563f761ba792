/*
 * Base conference session that keeps two sets of message kinds it handles, inner message types and
 * UI command types, and two maps from dialog type to dialog instance. The constructor puts the
 * show-alert-dialog and show-dialog-fragment inner messages in the first set and creates both maps
 * empty.
 */
package com.belrozo.videobox.conference.context.uisession;

import com.belrozo.videobox.conference.context.ZmConfSession;
import com.belrozo.videobox.conference.model.ZmDialogFragmentType;
import com.belrozo.videobox.conference.model.message.ZmAlertDialogType;
import com.belrozo.videobox.conference.model.message.ZmConfInnerMsgType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

import java.util.HashMap;
import java.util.HashSet;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.proguard.ConfInnerMsgManager;
import us.zoom.proguard.ConfUICmdManager;

public class DialogSession extends ZmConfSession {
    protected HashMap<ZmAlertDialogType, ZMAlertDialog> alertDialogs;
    protected final HashSet<ZmConfInnerMsgType> innerMsgTypes = new HashSet<>();
    protected HashMap<ZmDialogFragmentType, ZMDialogFragment> dialogFragments;
    /**
     * Left empty here; subclasses such as SimpleDialogSession add their command types in their own
     * constructors, which run after this one.
     */
    protected final HashSet<ZmConfUICmdType> uiCmdTypes = new HashSet<>();

    public DialogSession(ConfUICmdManager uiCmdManager, ConfInnerMsgManager innerMsgManager) {
        super(uiCmdManager, innerMsgManager);
        this.innerMsgTypes.add(ZmConfInnerMsgType.SHOW_ALERT_DIALOG);
        this.innerMsgTypes.add(ZmConfInnerMsgType.SHOW_DIALOG_FRAGMENT);
        this.alertDialogs = new HashMap<>();
        this.dialogFragments = new HashMap<>();
    }
}
