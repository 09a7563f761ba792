package com.belrozo.videobox.conference.ui;

import us.zoom.androidlib.app.ZMActivity;

/**
 * Base of the meeting's screens that ask for permissions while a meeting runs.
 */
public class ZmBaseConfPermissionActivity extends ZMActivity {
}
