/*
 * Mutable row model pairing a room with its picked flag; the adapter reads both while binding.
 */
package com.belrozo.videobox.confapp.bo.model;

import com.belrozo.videobox.confapp.bo.BOObject;

/**
 * A row of the room list: the room and whether it is the one picked.
 */
public class BORoomItem {
    /**
     * May be null; the adapter then shows an empty name and uses the row's position as its id.
     */
    private BOObject boObject;
    private boolean select;

    public BOObject getBoObject() {
        return boObject;
    }

    public void setBoObject(BOObject boObject) {
        this.boObject = boObject;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
