/*
 * Shows a contact passed in the arguments and, on Chat, hands that contact and the caller's
 * request code back through finishWithResult before closing.
 */
package com.belrozo.videobox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.IMAddrBookItem;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * A contact's details (argument "contact"), with a button that starts a chat with the contact: the contact goes
 * back, with "route_request_code", to whoever opened the details.
 */
public class AddrBookItemDetailsFragment extends ZMDialogFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_addrbook_item_details, container, false);
        // Read once and captured by the Chat listener, so the result carries the same object the
        // screen shows; it may be null.
        final IMAddrBookItem contact = getContact();
        TextView txtScreenName = view.findViewById(R.id.txtScreenName);
        txtScreenName.setText(contact == null ? null : contact.getScreenName());
        view.findViewById(R.id.btnBack).setOnClickListener(v -> onBackPressed());
        view.findViewById(R.id.btnChat).setOnClickListener(v -> {
            Bundle data = new Bundle();
            data.putSerializable("contact", contact);
            // requireArguments throws without arguments; with arguments but no code the value is
            // 0.
            data.putInt("route_request_code", requireArguments().getInt("route_request_code"));
            // The result is handed on first, while the fragment is still open, and only then is it
            // closed.
            onFragmentResult(data);
            requestClose();
        });
        return view;
    }

    @Nullable
    private IMAddrBookItem getContact() {
        Bundle args = getArguments();
        return args == null ? null : (IMAddrBookItem) args.getSerializable("contact");
    }

    /** Hands the result on to the opener of the screen. */
    public void onFragmentResult(@Nullable Bundle data) {
        // Null data hands nothing on.
        if (data != null) {
            finishWithResult(new Intent().putExtras(data));
        }
    }

    /** Closes the details once their work is done. */
    public void requestClose() {
        finishFragment(true);
    }

    /**
     * Back closes the same way as Chat, only without a result.
     */
    protected void onBackPressed() {
        finishFragment(true);
    }
}
