// Stand-in for the meeting engine's Q&A component (ZoomQAComponent): which UI sink gets its events.
package com.belrozo.videobox.confapp.qa;

import androidx.annotation.Nullable;

public class ZoomQAComponent {
    @Nullable
    private ZoomQAUI qaUI;

    public void setZoomQAUI(@Nullable ZoomQAUI qaUI) {
        this.qaUI = qaUI;
    }

    @Nullable
    public ZoomQAUI getZoomQAUI() {
        return qaUI;
    }
}
