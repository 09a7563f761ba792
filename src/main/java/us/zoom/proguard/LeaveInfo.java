/*
 * A single mutable flag that stays false until setShowDialog changes it; toString reports it for
 * logs.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

/**
 * The meeting screen is to leave the meeting (call): whether it shows the leave dialog first.
 */
public class LeaveInfo {
    private boolean showDialog;

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    @NonNull
    @Override
    public String toString() {
        return "LeaveInfo{showDialog=" + showDialog + '}';
    }
}
