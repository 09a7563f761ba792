// Stand-in for the meeting engine's Q&A event sink (ZoomQAUI), the object the engine sends Q&A events to.
package com.belrozo.videobox.confapp.qa;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.state.ConfStateManager;

import us.zoom.proguard.UICommand;
import us.zoom.proguard.ZmConfUICmdKey;

public class ZoomQAUI {
    private static final ZoomQAUI instance = new ZoomQAUI();

    public static ZoomQAUI getInstance() {
        return instance;
    }

    /** A question was asked or answered: passed on to the program's dispatcher. */
    public void onQuestionsChanged() {
        ConfStateManager.getInstance().getMessageDispatcher().dispatchUICmd(
                new UICommand<>(new ZmConfUICmdKey(1, ZmConfUICmdType.QA_QUESTIONS_CHANGED), Boolean.TRUE));
    }
}
