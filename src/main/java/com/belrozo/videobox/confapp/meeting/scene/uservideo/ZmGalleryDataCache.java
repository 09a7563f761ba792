/*
 * Keeps one shared set of conference instance types whose gallery data changed. Each type is
 * recorded once, however often it is reported.
 */
package com.belrozo.videobox.confapp.meeting.scene.uservideo;

import java.util.HashSet;
import java.util.Set;

/**
 * The gallery's participant pages, rebuilt when the users of a conference instance change.
 */
public class ZmGalleryDataCache {
    private static final ZmGalleryDataCache instance = new ZmGalleryDataCache();
    private final Set<Integer> staleConfInsts = new HashSet<>();

    public static ZmGalleryDataCache getInstance() {
        return instance;
    }

    public void onGalleryDataChanged(int confInstType) {
        staleConfInsts.add(confInstType);
    }
}
