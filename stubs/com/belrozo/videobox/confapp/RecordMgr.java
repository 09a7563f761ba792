// Stand-in for the meeting engine's recording manager (RecordMgr): whether the meeting is being recorded, and its
// cloud recording paused, resumed or stopped.
package com.belrozo.videobox.confapp;

public class RecordMgr {
    private boolean recording;
    private boolean disclaimerPrompted;

    /** True while the meeting is recorded and I have not been told so yet. */
    public boolean needPromptRecordingDisclaimer() {
        return recording && !disclaimerPrompted;
    }

    /** The engine's entry: recording of the meeting started or stopped. */
    public void setRecording(boolean recording) {
        this.recording = recording;
        disclaimerPrompted = false;
        cmrPaused = false;
    }

    public void agreeRecordingDisclaimer() {
        disclaimerPrompted = true;
    }

    public boolean theMeetingisBeingRecording() {
        return recording;
    }

    /** The cloud recording is paused: the meeting stays "being recorded" until it is stopped. */
    private boolean cmrPaused;
    /** Conference status command: the recording's status changed. */
    private static final int CMD_CONF_RECORD_STATUS = 89;

    public boolean isRecordingInProgress() {
        return recording;
    }

    public boolean isCMRPaused() {
        return cmrPaused;
    }

    /** Pauses the cloud recording; false when nothing is recorded or it is paused already. */
    public boolean pauseCMR() {
        if (!recording || cmrPaused) {
            return false;
        }
        cmrPaused = true;
        reportRecordStatus();
        return true;
    }

    /** Resumes the paused cloud recording; false when it is not paused. */
    public boolean resumeCMR() {
        if (!recording || !cmrPaused) {
            return false;
        }
        cmrPaused = false;
        reportRecordStatus();
        return true;
    }

    /** Stops the recording; false when nothing is recorded. */
    public boolean stopRecord() {
        if (!recording) {
            return false;
        }
        recording = false;
        cmrPaused = false;
        reportRecordStatus();
        return true;
    }

    private void reportRecordStatus() {
        com.belrozo.videobox.conference.state.ConfStateManager.getInstance().getMessageDispatcher().onConfStatusChanged(
                com.belrozo.videobox.conference.module.confinst.ConfInstManager.getInstance().getDefaultConfInst()
                        .getConfinstType(), CMD_CONF_RECORD_STATUS, recording ? 1 : 0);
    }
}
