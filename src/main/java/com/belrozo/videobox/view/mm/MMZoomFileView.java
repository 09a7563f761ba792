/*
 * One row of a files list, built from a fixed layout inflated into the row itself. setFile fills
 * the name, and then either upload progress or the owner and last share date. It also decides
 * whether the "more share actions" button shows. A tap on that button hands the file's share chats
 * to the OnMoreShareActionListener, read at tap time, so the listener can be set before or after
 * setFile.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import us.zoom.videomeetings.R;

/**
 * A row of a files list: the file's name, who shared it and when (or its upload progress), and, for a file
 * shared to more than one chat, a button that lists those chats.
 */
public class MMZoomFileView extends LinearLayout {
    /** Told of the operations on a file row. */
    public interface OnClickOperatorListener {
    }

    /** Asked to show all the chats a file is shared to. */
    public interface OnMoreShareActionListener {
        /**
         * showActions are the chat ids to list and hideActions those to leave out.
         */
        void onShowAllShareAction(String fileId, ArrayList<String> showActions, ArrayList<String> hideActions);
    }

    @NonNull
    private final TextView txtFileName;
    @NonNull
    private final TextView txtFileOwner;
    @NonNull
    private final Button btnMoreShareActions;
    @Nullable
    private OnClickOperatorListener onClickOperatorListener;
    @Nullable
    private OnMoreShareActionListener onMoreShareActionListener;

    public MMZoomFileView(@NonNull Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size);
        setPadding(padding * 2, padding, padding * 2, padding);
        // The layout is inflated into this view itself, so the lookups below find its children;
        // they only work after the inflate.
        inflate(context, R.layout.zm_mm_content_file_item, this);
        txtFileName = findViewById(R.id.txtFileName);
        txtFileOwner = findViewById(R.id.txtFileOwner);
        btnMoreShareActions = findViewById(R.id.btnMoreShareActions);
    }

    public void setOnClickOperatorListener(@Nullable OnClickOperatorListener listener) {
        onClickOperatorListener = listener;
    }

    public void setOnMoreShareActionListener(@Nullable OnMoreShareActionListener listener) {
        onMoreShareActionListener = listener;
    }

    /**
     * Shows the file; the share time is the one to this chat (any chat when none). The flags: whether the file
     * is listed among all files (not a chat's), and whether its share actions may be shown.
     */
    public void setFile(@NonNull final MMZoomFile file, boolean allFiles, @Nullable String sessionId,
            boolean showShareActions) {
        txtFileName.setText(file.getFileName());
        // A pending file shows its upload progress in place of owner and date.
        if (file.isPending()) {
            txtFileOwner.setText(getContext().getString(R.string.zm_lbl_file_uploading, file.getRatio()));
        } else {
            // The date is of the last share to sessionId, or to any chat when sessionId is null or
            // empty.
            String date = DateFormat.getDateFormat(getContext()).format(new Date(file.getLastedShareTime(sessionId)));
            txtFileOwner.setText(getContext().getString(R.string.zm_lbl_file_owner_date, file.getOwnerName(), date));
        }
        final List<String> shares = file.getShareAction();
        // Example: three share chats, share actions allowed and not yet expanded make the button
        // visible with the count 3; one chat, or a file already expanded, hides it.
        boolean more = showShareActions && shares.size() > 1 && !file.isShowAllShareActions();
        btnMoreShareActions.setVisibility(more ? View.VISIBLE : View.GONE);
        // The text is set even while the button is hidden, so it is current whenever the button
        // shows.
        btnMoreShareActions.setText(getContext().getString(R.string.zm_btn_more_share_actions, shares.size()));
        btnMoreShareActions.setOnClickListener(v -> {
            if (onMoreShareActionListener != null) {
                // The share list is copied when tapped, so the listener gets its own list, and the
                // empty second list hides no chat.
                onMoreShareActionListener.onShowAllShareAction(file.getWebID(), new ArrayList<>(shares),
                        new ArrayList<>());
            }
        });
    }
}
