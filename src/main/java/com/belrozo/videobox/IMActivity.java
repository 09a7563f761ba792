package com.belrozo.videobox;

import android.os.Bundle;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * The home screen: one entry for each area of the program.
 */
public class IMActivity extends ZMActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zm_imactivity);
    }
}
