/*
 * Adds nothing to ZmBaseActionSheetAdapter except binding the item type to a ZMSimpleMenuItem
 * subtype; the constructor only passes the context up.
 */
package com.belrozo.videobox.confapp.meeting.actionsheet;

import android.content.Context;

import us.zoom.androidlib.widget.ZMSimpleMenuItem;

/**
 * The action sheet of a user's video menu: the menu rows under the user's video.
 */
public class ZmVideoMenuActionSheetAdapter<T extends ZMSimpleMenuItem> extends ZmBaseActionSheetAdapter<T> {
    public ZmVideoMenuActionSheetAdapter(Context context) {
        super(context);
    }
}
