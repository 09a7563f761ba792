/*
 * Immutable wrapper around one ZmRenderUnitArea; lists of these go to ProxyListener.setRenderList
 * and ShareSink.sinkRenderOperations.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.meeting.scene.ZmRenderUnitArea;

/**
 * A change the scene asks of a render unit: the unit moves to a new area of its view.
 */
public class RenderOperation {
    @NonNull
    private final ZmRenderUnitArea area;

    public RenderOperation(@NonNull ZmRenderUnitArea area) {
        this.area = area;
    }

    @NonNull
    public ZmRenderUnitArea getArea() {
        return area;
    }
}
