/*
 * Opens the participant list as a screen started for a result and keeps ConfContext told of its
 * life: it joins the CONF_PLIST session group once its layout is set and leaves it on destroy.
 */
package com.belrozo.videobox;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.context.ConfContext;
import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * The meeting's participant list.
 */
public class PListActivity extends ZMActivity {
    public static void show(@NonNull ZMActivity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PListActivity.class), requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zm_plist_activity);
        ConfContext.getInstance().onActivityCreate(this, ZmContextGroupSessionType.CONF_PLIST);
    }

    @Override
    protected void onDestroy() {
        // Leaves the context before super.onDestroy(), mirroring onCreate, where it joined after
        // super.onCreate().
        ConfContext.getInstance().onActivityDestroy(this);
        super.onDestroy();
    }
}
