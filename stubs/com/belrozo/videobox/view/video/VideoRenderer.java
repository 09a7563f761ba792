// Stand-in for the video engine's renderer (VideoRenderer): what a render view draws for, by its type.
package com.belrozo.videobox.view.video;

public class VideoRenderer {
    /** What a render view is for. */
    public enum Type {
        /** My camera before I join a meeting. */
        JoinPreview,
        /** The floating thumbnail of the meeting screen. */
        Thumbnail,
        /** The user's video at the top of the per-user video menu. */
        VideoMenu,
        /** My camera in the video effects screen, with the chosen effect. */
        VEPreview
    }
}
