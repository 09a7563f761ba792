/*
 * Inflates an edit field and a clear button, and forwards the edit field's text-watcher and
 * editor-action callbacks to one optional listener. The clear button is visible only while there
 * is text. Clearing sets empty text, so the listener first hears the usual text-change callbacks
 * and then onClearSearch.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.videomeetings.R;

/**
 * A search field with a clear button: the listener hears the text change, the clearing and the search key.
 */
public class ZMSearchBar extends LinearLayout {
    public interface OnSearchBarListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);

        void onClearSearch();

        boolean onEditorAction(TextView v, int actionId, KeyEvent event);
    }

    @NonNull
    private final EditText editText;
    @NonNull
    private final View clearButton;
    @Nullable
    private OnSearchBarListener listener;

    /**
     * Only the attribute constructor exists, so the bar is made from a layout or with an
     * AttributeSet passed in.
     */
    public ZMSearchBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.zm_search_bar, this);
        editText = findViewById(R.id.edtSearch);
        clearButton = findViewById(R.id.btnClearSearch);
        // The keyboard shows a search action, which reaches the listener through onEditorAction.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (listener != null) {
                    listener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is updated before the listener is told, and also for text set through
                // setText or getEditText, since every change passes through this watcher.
                clearButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                if (listener != null) {
                    listener.afterTextChanged(s);
                }
            }
        });
        // With no listener the lambda returns false, so the editor's default action handling runs.
        editText.setOnEditorActionListener((v, actionId, event) -> listener != null && listener.onEditorAction(v, actionId, event));
        // Hidden at start to match the empty text; afterTextChanged takes over from the first
        // change.
        clearButton.setVisibility(GONE);
        clearButton.setOnClickListener(v -> {
            // This fires the watcher, which hides the button and tells the listener about the
            // change before onClearSearch is called.
            editText.setText("");
            if (listener != null) {
                listener.onClearSearch();
            }
        });
    }

    @NonNull
    public EditText getEditText() {
        return editText;
    }

    @NonNull
    public String getText() {
        return editText.getText().toString();
    }

    public void setText(@Nullable String text) {
        editText.setText(text);
    }

    public void setOnSearchBarListener(@Nullable OnSearchBarListener listener) {
        this.listener = listener;
    }
}
