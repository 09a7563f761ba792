package com.belrozo.videobox.conference.ui;

/**
 * Base of the meeting screens.
 */
public class ZmBaseConfActivity extends ZmBaseConfPermissionActivity {
}
