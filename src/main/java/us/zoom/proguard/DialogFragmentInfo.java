/*
 * Immutable request that pairs a dialog type with an optional payload typed as Object, so the
 * handler has to cast the payload according to the dialog type. toString prints the payload
 * through the payload's own toString.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.model.ZmDialogFragmentType;

/**
 * Asks the meeting screen to show a dialog of one type, with the data that type needs (or none).
 */
public class DialogFragmentInfo {
    @NonNull
    private final ZmDialogFragmentType dialogType;
    @Nullable
    private final Object data;

    public DialogFragmentInfo(@NonNull ZmDialogFragmentType dialogType, @Nullable Object data) {
        this.dialogType = dialogType;
        this.data = data;
    }

    @NonNull
    public ZmDialogFragmentType getDialogType() {
        return dialogType;
    }

    @Nullable
    public Object getData() {
        // May be null even for a type that uses data; nothing here checks that the type and the
        // data match.
        return data;
    }

    @NonNull
    @Override
    public String toString() {
        return "DialogFragmentInfo{dialogType=" + dialogType + ", data=" + data + '}';
    }
}
