/*
 * Immutable run request for the main thumbnail, built once and read through getters, with a
 * toString that lists all four fields for logs.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.context.uisession.ZmMainThumbnailSession;
import com.belrozo.videobox.view.video.VideoUnit;

/**
 * What the main thumbnail is to show (MAIN_THUMBNAIL_RUN): the unit it follows, video or share, and the request
 * it runs, which names the conference instance (request id) and the user (timestamp) the thumbnail subscribes to.
 */
public class ThumbnailRunData {
    @NonNull
    private final VideoUnit videoUnit;
    @NonNull
    private final ZmMainThumbnailSession.Type renderType;
    private final int requestId;
    private final long timestamp;

    /**
     * All four values are fixed at construction, so a change of unit, type or subscription needs a
     * new object.
     */
    public ThumbnailRunData(@NonNull VideoUnit videoUnit, @NonNull ZmMainThumbnailSession.Type renderType,
            int requestId, long timestamp) {
        this.videoUnit = videoUnit;
        this.renderType = renderType;
        this.requestId = requestId;
        this.timestamp = timestamp;
    }

    @NonNull
    public VideoUnit getVideoUnit() {
        return videoUnit;
    }

    @NonNull
    public ZmMainThumbnailSession.Type getRenderType() {
        return renderType;
    }

    public int getRequestId() {
        return requestId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @NonNull
    @Override
    public String toString() {
        return "ThumbnailRunData{videoUnit=" + videoUnit + ", renderType=" + renderType + ", requestId=" + requestId
                + ", timestamp=" + timestamp + '}';
    }
}
