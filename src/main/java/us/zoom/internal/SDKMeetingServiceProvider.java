/*
 * Route loader that adds three service implementations to the given map, keyed by service
 * interface name, each as a provider entry with its route path and group name. A key already
 * present in the map is replaced.
 */
package us.zoom.internal;

import com.belrozo.videobox.ZmPollingServiceImpl;
import com.belrozo.videobox.confapp.bo.ZmBOServiceImpl;
import com.belrozo.videobox.conference.service.ZmMeetingServiceImpl;

import java.util.Map;

import us.zoom.model.RouteEntry;
import us.zoom.model.ZmRouterType;
import us.zoom.proguard.ZmRouteLoader;

public class SDKMeetingServiceProvider implements ZmRouteLoader {
    @Override
    public void load(Map<String, RouteEntry> map) {
        map.put("us.zoom.module.api.meeting.IZmMeetingService", RouteEntry.build(ZmRouterType.PROVIDER, ZmMeetingServiceImpl.class, "/meeting/MeetingService", "videobox"));
        map.put("us.zoom.module.api.polling.IZmPollingService", RouteEntry.build(ZmRouterType.PROVIDER, ZmPollingServiceImpl.class, "/polling/PollingService", "polling"));
        map.put("us.zoom.module.api.bo.IZmBOService", RouteEntry.build(ZmRouterType.PROVIDER, ZmBOServiceImpl.class, "/BO/BOService", "BO"));
    }
}
