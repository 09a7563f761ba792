/*
 * Base activity that tracks whether it is resumed and passes the same state to its own
 * EventTaskManager. Every user interaction is also reported to the lifecycle manager. The
 * permission helpers wrap the support-library calls.
 */
package us.zoom.androidlib.app;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import us.zoom.androidlib.app.model.ZmActivityLifecycleMgr;
import us.zoom.androidlib.data.IUIElement;
import us.zoom.androidlib.util.EventTaskManager;

/**
 * Base of the program's activities.
 */
public class ZMActivity extends AppCompatActivity implements IUIElement {
    /**
     * Created with the activity, so both getters always return it.
     */
    @NonNull
    private final EventTaskManager eventTaskManager = new EventTaskManager(this);
    private boolean active;

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        ZmActivityLifecycleMgr.getInstance().onUserInteraction();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set after super.onResume, and cleared after super.onPause below.
        active = true;
        eventTaskManager.setActive(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
        eventTaskManager.setActive(false);
    }

    /** True between onResume and onPause. */
    public boolean isActive() {
        return active;
    }

    @Nullable
    public EventTaskManager getEventTaskManager() {
        return eventTaskManager;
    }

    @NonNull
    public EventTaskManager getNonNullEventTaskManagerOrThrowException() {
        // Never throws here, because the manager is created with the activity.
        return eventTaskManager;
    }

    /** PackageManager.PERMISSION_GRANTED when this permission is granted to the activity. */
    public int zm_checkSelfPermission(@NonNull String permission) {
        // Goes through ContextCompat, which reports every permission as granted on systems without
        // runtime permissions.
        return ContextCompat.checkSelfPermission(this, permission);
    }

    /** Asks for the permissions; the answer comes to onRequestPermissionsResult with this request code. */
    public void zm_requestPermissions(@NonNull String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }
}
