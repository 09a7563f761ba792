// Stand-in for the meeting engine's recording manager (RecordMgr): whether the meeting is being recorded.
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
    }

    public void agreeRecordingDisclaimer() {
        disclaimerPrompted = true;
    }

    public boolean theMeetingisBeingRecording() {
        return recording;
    }
}
