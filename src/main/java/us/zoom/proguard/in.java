package us.zoom.proguard;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.bo.ZmBOServiceImpl;
import com.belrozo.videobox.conference.service.ZmMeetingServiceImpl;

import java.util.HashMap;
import java.util.Map;

import us.zoom.module.api.bo.IZmBOService;
import us.zoom.module.api.meeting.IZmMeetingService;

/**
 * The service router: the one registry where a module looks up another module's service by its interface.
 */
public class in {
    private static final in instance = new in();
    private final Map<Class<?>, Object> services = new HashMap<>();

    private in() {
        services.put(IZmMeetingService.class, new ZmMeetingServiceImpl());
        services.put(IZmBOService.class, new ZmBOServiceImpl());
    }

    public static in a() {
        return instance;
    }

    /** The service registered for this interface, null when none is. */
    @Nullable
    public <T> T a(Class<T> service) {
        return service.cast(services.get(service));
    }
}
