// Stand-in for the meeting SDK's video-unit manager: keeps the units added ("share:id", "attendee:id", "active").
package us.zoom.sdk;

import java.util.ArrayList;
import java.util.List;

public class MobileRTCVideoViewManager {
    private final List<String> units = new ArrayList<>();

    public void removeAllVideoUnits() {
        units.clear();
    }

    /**
     * Only a label is recorded and the render info is ignored, whereas the SDK draws the unit at
     * that place.
     */
    public boolean addShareVideoUnit(long userId, MobileRTCVideoUnitRenderInfo renderInfo) {
        return units.add("share:" + userId);
    }

    public boolean addAttendeeVideoUnit(long userId, MobileRTCVideoUnitRenderInfo renderInfo) {
        return units.add("attendee:" + userId);
    }

    public boolean addActiveVideoUnit(MobileRTCVideoUnitRenderInfo renderInfo) {
        return units.add("active");
    }

    public List<String> getVideoUnits() {
        return units;
    }
}
