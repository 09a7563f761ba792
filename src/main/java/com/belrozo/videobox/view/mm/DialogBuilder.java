/*
 * Collects size, placement, cancelability and a dismiss listener into a DialogConfig the builder
 * owns, and show() builds a new Dialog from that config each time it is called. configure() and
 * setCancelable() return the builder so calls can be chained before show(). Values changed after
 * show() affect only dialogs shown later.
 */
package com.belrozo.videobox.view.mm;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Shows a view in a dialog of a chosen size, placed by gravity and an offset from that edge.
 */
public class DialogBuilder {
    /** Told when the dialog closes. */
    public interface DialogListener {
        void onDismiss(@NonNull Dialog dialog);
    }

    @NonNull
    private final DialogConfig config;

    public DialogBuilder(@NonNull Context context) {
        config = new DialogConfig(context);
        config.setBuilder(this);
    }

    /** Width and height in pixels (or a LayoutParams constant), gravity, offset in pixels, and the listener. */
    @NonNull
    public DialogBuilder configure(int width, int height, int gravity, int offset, @Nullable DialogListener listener) {
        config.configure(width, height, gravity, offset, listener);
        return this;
    }

    @NonNull
    public DialogBuilder setCancelable(boolean cancelable) {
        config.setCancelable(cancelable);
        return this;
    }

    /** Shows the view in the dialog so configured. */
    @NonNull
    public Dialog show(@NonNull View content) {
        // A fresh Dialog is made on every call, so calling show() twice opens two dialogs that
        // share the same listener.
        final Dialog dialog = new Dialog(config.getContext(), config.getThemeResId());
        dialog.setContentView(content);
        dialog.setCancelable(config.isCancelable());
        Window window = dialog.getWindow();
        // Without a window, the size, gravity and offset are skipped and the dialog keeps its
        // theme's layout.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = config.getGravity();
            params.width = config.getWidth();
            params.height = config.getHeight();
            // y is measured from the edge that gravity names: with Gravity.BOTTOM and an offset of
            // 48, the dialog sits 48 pixels above the bottom.
            params.y = config.getOffset();
            window.setAttributes(params);
        }
        final DialogListener listener = config.getListener();
        if (listener != null) {
            // The listener is handed the dialog built here, not the DialogInterface the platform
            // passes in.
            dialog.setOnDismissListener(d -> listener.onDismiss(dialog));
        }
        dialog.show();
        return dialog;
    }
}
