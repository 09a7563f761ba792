// Stand-in for the meeting engine's protobuf messages (ConfAppProtos): only CmmAudioStatus, a user's audio state.
package com.belrozo.videobox.confapp;

public final class ConfAppProtos {
    private ConfAppProtos() {
    }

    public static final class CmmAudioStatus {
        /** 0 = computer audio (VoIP), 1 = phone, 2 = none. */
        private long audioType = 2;
        private boolean muted = true;

        public long getAudiotype() {
            return audioType;
        }

        public boolean getIsMuted() {
            return muted;
        }

        void setAudiotype(long audioType) {
            this.audioType = audioType;
        }

        void setIsMuted(boolean muted) {
            this.muted = muted;
        }
    }
}
