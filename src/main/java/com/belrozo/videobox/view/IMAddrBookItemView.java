/*
 * Inflates its layout into itself and keeps the three child views it fills; IMAddrBookItem.getView
 * reuses or creates such a row and then calls setAddrBookItem.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.videomeetings.R;

/**
 * A row of a contact list: the person's avatar, name and signature.
 */
public class IMAddrBookItemView extends LinearLayout {
    private AvatarView avatarView;
    private TextView txtScreenName;
    private TextView txtSignature;

    public IMAddrBookItemView(@NonNull Context context) {
        this(context, null);
    }

    public IMAddrBookItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout's views to this row, which is why
        // the findViewById calls after it find them.
        inflate(context, R.layout.zm_addrbook_item, this);
        avatarView = findViewById(R.id.avatarView);
        txtScreenName = findViewById(R.id.txtScreenName);
        txtSignature = findViewById(R.id.txtSignature);
    }

    /** Shows the contact. */
    public void setAddrBookItem(@NonNull IMAddrBookItem item) {
        avatarView.setAvatar(item.getAvatarParamsBuilder());
        txtScreenName.setText(item.getScreenName());
        // The signature line is always hidden here, even when a recycled row showed one; a caller
        // that wants it shown calls setSignature after this.
        setSignature(null);
    }

    public void setSignature(@Nullable String signature) {
        txtSignature.setText(signature);
        txtSignature.setVisibility(signature == null || signature.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** What the row reads out: the name, then the signature when shown. */
    @NonNull
    public String getDescription() {
        // The text is read back from the views, so it matches what was last shown; e.g. name Ann
        // with a visible signature On leave gives Ann On leave, and just Ann when the signature is
        // hidden.
        String description = txtScreenName.getText().toString();
        if (txtSignature.getVisibility() == View.VISIBLE) {
            description += " " + txtSignature.getText();
        }
        return description;
    }
}
