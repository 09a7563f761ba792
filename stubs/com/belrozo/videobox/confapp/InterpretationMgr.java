// Stand-in for the meeting engine's language interpretation manager (InterpretationMgr): whether interpretation
// runs in the meeting, whether I am one of its interpreters, and whether the tip for a new interpreter is due.
package com.belrozo.videobox.confapp;

public class InterpretationMgr {
    private boolean started;
    private boolean interpreter;
    /** The tip telling me I interpret is due the first time I become an interpreter. */
    private boolean needShowInterpreterTip = true;

    public boolean isInterpretationStarted() {
        return started;
    }

    public boolean isInterpreter() {
        return interpreter;
    }

    /** The engine's entry: the host started (or stopped) interpretation, with me as an interpreter or not. */
    public void setInterpretation(boolean started, boolean meInterpreter) {
        this.started = started;
        interpreter = started && meInterpreter;
    }

    public boolean isNeedShowInterpreterTip() {
        return needShowInterpreterTip;
    }

    public void setNeedShowInterpreterTip(boolean need) {
        needShowInterpreterTip = need;
    }
}
