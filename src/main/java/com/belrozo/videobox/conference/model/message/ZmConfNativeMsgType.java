package com.belrozo.videobox.conference.model.message;

public enum ZmConfNativeMsgType {
    MY_AUDIO_SOURCE_TYPE_CHANGED
}
