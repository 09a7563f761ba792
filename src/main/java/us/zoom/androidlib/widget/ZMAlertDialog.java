package us.zoom.androidlib.widget;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

/**
 * The program's alert dialog: a title, a message and buttons.
 */
public class ZMAlertDialog extends AlertDialog {
    protected ZMAlertDialog(@NonNull Context context) {
        super(context);
    }

    public static class Builder {
        @NonNull
        private final Context context;
        private CharSequence title;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private boolean cancelable = true;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleId) {
            title = context.getString(titleId);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            positiveText = context.getString(textId);
            positiveListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ZMAlertDialog create() {
            ZMAlertDialog dialog = new ZMAlertDialog(context);
            dialog.setTitle(title);
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
