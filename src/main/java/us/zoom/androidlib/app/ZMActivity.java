package us.zoom.androidlib.app;

import androidx.appcompat.app.AppCompatActivity;

import us.zoom.androidlib.app.model.ZmActivityLifecycleMgr;

/**
 * Base of the program's activities.
 */
public class ZMActivity extends AppCompatActivity {
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        ZmActivityLifecycleMgr.getInstance().onUserInteraction();
    }
}
