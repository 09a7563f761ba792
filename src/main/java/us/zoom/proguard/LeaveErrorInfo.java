/*
 * An immutable pair of the engine's error code and whether the error dialog comes before leaving;
 * toString prints both for logs.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

/**
 * The meeting failed with the engine's error code and the screen is to leave it: whether it tells the user
 * with the error dialog first.
 */
public class LeaveErrorInfo {
    /**
     * Kept as the engine gave it; nothing here checks or maps it.
     */
    private final int errorCode;
    private final boolean showErrorDialog;

    public LeaveErrorInfo(int errorCode, boolean showErrorDialog) {
        this.errorCode = errorCode;
        this.showErrorDialog = showErrorDialog;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isShowErrorDialog() {
        return showErrorDialog;
    }

    @NonNull
    @Override
    public String toString() {
        return "LeaveErrorInfo{errorCode=" + errorCode + ", showErrorDialog=" + showErrorDialog + '}';
    }
}
