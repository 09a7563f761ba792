/*
 * An immutable pair of resource ids, one for the Kubi button's image and one for its status text;
 * toString prints both for logs.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

/**
 * What the toolbar's Kubi button shows: its image and its status text (resource ids; -1 keeps the current one).
 */
public class KubiUiData {
    /**
     * Both ids are stored as given; nothing here checks them against -1 or the resources.
     */
    private final int imageRes;
    private final int statusRes;

    public KubiUiData(int imageRes, int statusRes) {
        this.imageRes = imageRes;
        this.statusRes = statusRes;
    }

    public int getImageRes() {
        return imageRes;
    }

    public int getStatusRes() {
        return statusRes;
    }

    @NonNull
    @Override
    public String toString() {
        return "KubiUiData{imageRes=" + imageRes + ", statusRes=" + statusRes + '}';
    }
}
