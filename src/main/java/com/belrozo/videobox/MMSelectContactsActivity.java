package com.belrozo.videobox;

import java.io.Serializable;

import us.zoom.androidlib.app.ZMActivity;

/**
 * The screen that picks contacts.
 */
public class MMSelectContactsActivity extends ZMActivity {

    /**
     * What a contact pick starts from.
     */
    public static class SelectContactsParamter implements Serializable {
    }
}
