/*
 * Holds one shared list of the address book's phone numbers, which reloadAllContacts fills from
 * the contacts provider, plus a flag showing that a load has run.
 */
package com.belrozo.videobox.ptapp;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;

import com.belrozo.videobox.VideoBoxApplication;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.utils.ZmPermissionUtils;

/**
 * The phone numbers of the device's address book, read once and kept.
 */
public class ABContactsCache {
    private static final ABContactsCache instance = new ABContactsCache();
    @NonNull
    private final List<String> phoneNumbers = new ArrayList<>();
    /**
     * True after the first reload, even one that read nothing because the permission or the
     * context was missing.
     */
    private boolean cached;

    @NonNull
    public static ABContactsCache getInstance() {
        return instance;
    }

    public boolean isCached() {
        return cached;
    }

    /** Reads the address book again; without the contacts permission it is empty. */
    public void reloadAllContacts() {
        // Cleared first, so a reload replaces the list rather than adding to it.
        phoneNumbers.clear();
        Context context = VideoBoxApplication.getGlobalContext();
        if (context != null && ZmPermissionUtils.hasPermission(context, Manifest.permission.READ_CONTACTS)) {
            // Only the number column is requested, so it is column 0. Try-with-resources closes
            // the cursor, and a null cursor leaves the list empty.
            try (Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    phoneNumbers.add(cursor.getString(0));
                }
            }
        }
        cached = true;
    }
}
