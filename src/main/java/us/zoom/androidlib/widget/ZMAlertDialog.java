/*
 * Wraps the AppCompat AlertDialog with a Builder that collects title, message, up to three
 * buttons, a custom view, a theme and two display flags, then creates the dialog. The flags are
 * copied onto the dialog's fields and applied in onStart, once the standard views exist.
 * enableOkWhileFilled ties the positive button's enabled state to an EditText through a show
 * listener and a text watcher. updateTitle and updateDialogMessage change text after creation.
 */
package us.zoom.androidlib.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

/**
 * The program's alert dialog: a title, a message and buttons.
 */
public class ZMAlertDialog extends AlertDialog {
    /**
     * Set only by Builder.create before the dialog is shown, and read in onStart.
     */
    private boolean verticalOptionStyle;
    private boolean linkMovement;

    protected ZMAlertDialog(@NonNull Context context) {
        super(context);
    }

    /** A dialog in this theme (0: the context's alert dialog theme). */
    protected ZMAlertDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onStart() {
        // The buttons and message view are installed while the dialog is created, so these lookups
        // run after super.onStart; at build time they would find nothing.
        super.onStart();
        // Vertical option style: the buttons stand one above the other.
        android.widget.Button button = getButton(BUTTON_POSITIVE);
        // The instanceof guard skips the change when the button bar is not a LinearLayout; a
        // dialog without a positive button keeps its layout.
        if (verticalOptionStyle && button != null && button.getParent() instanceof android.widget.LinearLayout) {
            ((android.widget.LinearLayout) button.getParent()).setOrientation(android.widget.LinearLayout.VERTICAL);
        }
        // Links in the message are followed when tapped.
        android.widget.TextView messageView = findViewById(android.R.id.message);
        if (linkMovement && messageView != null) {
            // LinkMovementMethod makes URL spans in the message clickable; a plain String has no
            // spans, so links must come from a styled CharSequence.
            messageView.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
        }
    }

    /** Puts a new title on the dialog, shown or not. */
    /** Keeps the OK button disabled while the field holds no text (blanks aside). */
    public void enableOkWhileFilled(@NonNull final EditText edit) {
        // A dialog holds one show listener, so this replaces any set earlier. It must be called
        // before show for the first check to run.
        setOnShowListener(d -> updateOk(edit));
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged fires for every edit, including setText, so the button follows
                // the field's whole life.
                updateOk(edit);
            }
        });
    }

    private void updateOk(@NonNull EditText edit) {
        Button ok = getButton(DialogInterface.BUTTON_POSITIVE);
        if (ok != null) {
            // getButton is null until the dialog is created, hence the check. Trimming makes a
            // field of only spaces count as empty.
            ok.setEnabled(edit.getText().toString().trim().length() > 0);
        }
    }

    public void updateTitle(@Nullable CharSequence title) {
        // AlertDialog.setTitle updates a dialog already showing as well as one not yet created.
        setTitle(title);
    }

    /** Puts a new message in the dialog, shown or not. */
    public void updateDialogMessage(@Nullable CharSequence message) {
        setMessage(message);
    }

    public static class Builder {
        @NonNull
        private final Context context;
        private CharSequence title;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        /**
         * cancelable starts true and themeResId at 0. Other fields stay null or false until set,
         * and create skips a null one.
         */
        private boolean cancelable = true;
        private CharSequence message;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private CharSequence neutralText;
        private DialogInterface.OnClickListener neutralListener;
        private boolean verticalOptionStyle;
        private boolean linkMovement;
        @Nullable
        private android.view.View view;

        private int themeResId;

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

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int messageId) {
            // getString returns a plain String, so spans in the resource, such as links for
            // setMovementMethod, are dropped; the CharSequence overload keeps them.
            message = context.getString(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            return setNeutralButton(context.getString(textId), listener);
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            neutralText = text;
            neutralListener = listener;
            return this;
        }

        /** Whether the buttons are laid out one above the other (for long labels). */
        public Builder setVerticalOptionStyle(boolean vertical) {
            verticalOptionStyle = vertical;
            return this;
        }

        /** Whether links in the message can be tapped. */
        public Builder setMovementMethod(boolean linkMovement) {
            this.linkMovement = linkMovement;
            return this;
        }

        /** The theme of the dialog (0: the context's alert dialog theme). */
        public Builder setTheme(int themeResId) {
            this.themeResId = themeResId;
            return this;
        }

        /** A view of the caller's own (input fields ...) shown under the title. */
        public Builder setView(@Nullable android.view.View view) {
            this.view = view;
            return this;
        }

        /** Creates the dialog and shows it. */
        public ZMAlertDialog show() {
            ZMAlertDialog dialog = create();
            // Returns the shown dialog so the caller can keep it and later update its title or
            // message.
            dialog.show();
            return dialog;
        }

        public ZMAlertDialog create() {
            ZMAlertDialog dialog = new ZMAlertDialog(context, themeResId);
            // The title is set even when null. Message, view and buttons are set only when given,
            // so an absent button never appears.
            dialog.setTitle(title);
            if (view != null) {
                dialog.setView(view);
            }
            if (positiveText != null) {
                // A null listener still gives a button that closes the dialog when tapped.
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            if (neutralText != null) {
                dialog.setButton(BUTTON_NEUTRAL, neutralText, neutralListener);
            }
            dialog.verticalOptionStyle = verticalOptionStyle;
            dialog.linkMovement = linkMovement;
            // setCancelable also governs the back key; with false the dialog closes only through
            // its buttons or code.
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
