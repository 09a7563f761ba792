/*
 * Holds the picture-description type used by render units; the interface itself declares no
 * methods.
 */
package com.belrozo.videobox.confapp;

/**
 * A unit of the older render stack: one part of a renderer that shows a user and pictures over it.
 */
public interface IRendererUnit {
    /** A picture the renderer shows in a unit: its handle there and the size it was drawn at. */
    class PicInfo {
        /**
         * The handle and the pixel size are stored as given, without checks.
         */
        public final long dataHandle;
        public final int bmpWidth;
        public final int bmpHeight;

        public PicInfo(long dataHandle, int bmpWidth, int bmpHeight) {
            this.dataHandle = dataHandle;
            this.bmpWidth = bmpWidth;
            this.bmpHeight = bmpHeight;
        }
    }
}
