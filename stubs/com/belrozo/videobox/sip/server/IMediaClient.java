// Stand-in for the engine's media client interface (IMediaClient): the capture devices it knows.
package com.belrozo.videobox.sip.server;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTAppProtos;

public interface IMediaClient {
    @Nullable
    PTAppProtos.VideoDeviceDescriptionListProto getVideoDeviceDescriptions();
}
