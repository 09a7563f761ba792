/*
 * Immutable pair. The builder is handed over already configured, so the receiving screen only has
 * to create and show it, and the type lets the screen tell alerts apart.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.model.message.ZmAlertDialogType;

import us.zoom.androidlib.widget.ZMAlertDialog;

/**
 * An alert to show on the conference screen (payload of SHOW_ALERT_DIALOG): its builder and its type, of which
 * one at a time is shown.
 */
public class AlertDialogInfo {
    @NonNull
    private final ZMAlertDialog.Builder builder;
    @NonNull
    private final ZmAlertDialogType type;

    public AlertDialogInfo(@NonNull ZMAlertDialog.Builder builder, @NonNull ZmAlertDialogType type) {
        this.builder = builder;
        this.type = type;
    }

    @NonNull
    public ZMAlertDialog.Builder getBuilder() {
        return builder;
    }

    @NonNull
    public ZmAlertDialogType getType() {
        return type;
    }
}
