/*
 * Binds one thread-list item to a vertical stack of three text views that initView builds: sender,
 * body and a fixed "not sent" status. setMessageItem first resets everything a reused row may
 * still carry: visibility, listeners and highlight. It then fills either a marker, anchor,
 * divider, footer or tip row and stops there, or a real message whose taps it wires to the
 * listeners held by AbsMessageView. It relies on initView having run, because the text views are
 * null until then.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.Date;

import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

/**
 * A row of a thread: a message (its sender unless grouped with the one before, its text, a pinned mark, and a
 * "not sent" status to tap), or a time marker, "new messages" anchor, divider, footer or tip.
 */
public class MMMessageView extends AbsMessageView {
    private TextView txtSender;
    private TextView txtMessage;
    private TextView txtStatus;

    public MMMessageView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initView() {
        setOrientation(VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size);
        // Horizontal padding is four times the vertical: with a small padding of 8 px the row gets
        // 16 px left and right and 4 px top and bottom.
        setPadding(padding * 2, padding / 2, padding * 2, padding / 2);
        txtSender = new TextView(getContext());
        txtMessage = new TextView(getContext());
        txtStatus = new TextView(getContext());
        // The status text never changes; only its visibility follows the item's send state.
        txtStatus.setText(R.string.zm_lbl_message_not_sent);
        addView(txtSender);
        addView(txtMessage);
        addView(txtStatus);
    }

    @Override
    public void setMessageItem(@NonNull final MMMessageItem item) {
        // Rows are reused, so whatever the previous item showed or wired is undone before the new
        // item is applied.
        txtSender.setVisibility(View.GONE);
        txtStatus.setVisibility(View.GONE);
        setOnClickListener(null);
        setOnLongClickListener(null);
        // A color of 0 is fully transparent, so an unhighlighted row shows what lies behind it.
        setBackgroundColor(item.isHighlighted
                ? ContextCompat.getColor(getContext(), R.color.zm_deep_link_highlight_background_color) : 0);
        // The special rows below return before any listener is set, so they ignore taps and long
        // presses.
        switch (item.messageType) {
            case MMMessageItem.TYPE_TIME_MARKER:
                // The marker shows only the time of day, in the device's 12- or 24-hour format.
                txtMessage.setText(DateFormat.getTimeFormat(getContext()).format(new Date(item.getDisplayTime())));
                return;
            case MMMessageItem.TYPE_TIME_ANCHOR:
                txtMessage.setText(R.string.zm_lbl_new_messages);
                return;
            // Both kinds render as an empty row.
            case MMMessageItem.TYPE_THREAD_DIVIDER:
            case MMMessageItem.TYPE_THREAD_FOOTER:
                txtMessage.setText(null);
                return;
            case MMMessageItem.TYPE_TIP:
                txtMessage.setText(R.string.zm_lbl_message_edited);
                return;
            default:
                break;
        }
        // A message grouped with the one before keeps its sender hidden, as the reset above left
        // it.
        if (!item.groupedWithPrevious) {
            txtSender.setText(item.senderName);
            txtSender.setVisibility(View.VISIBLE);
        }
        // A non-empty pinner puts a "pinned by" line above the message; a pinned item with no
        // pinner shows the plain message.
        txtMessage.setText(item.isPinned && !ZmStringUtils.isEmptyOrNull(item.pinner)
                ? getContext().getString(R.string.zm_lbl_message_pinned_by, item.pinner) + "\n" + item.message
                : item.message);
        if (item.sendFailed) {
            txtStatus.setVisibility(View.VISIBLE);
            // The listener field is read at tap time, not at bind time, so a listener set after
            // binding still gets the tap.
            txtStatus.setOnClickListener(v -> {
                if (onClickStatusImageListener != null) {
                    onClickStatusImageListener.onClickStatusImage(item);
                }
            });
        }
        setOnClickListener(v -> {
            if (onClickMessageListener != null) {
                onClickMessageListener.onClickMessage(item);
            }
        });
        // With no context-menu listener the long press returns false and is not consumed.
        setOnLongClickListener(v -> onShowContextMenuListener != null
                && onShowContextMenuListener.onShowContextMenu(v, item));
    }
}
