/*
 * Shows a status line about one user, named by the userId argument: promoting at first, then the
 * outcome passed to one of the three callbacks. Each text is a string resource formatted with the
 * user's screen name, looked up in the meeting's user list.
 */
package com.belrozo.videobox.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import us.zoom.videomeetings.R;

/**
 * The webinar screen where an attendee is being promoted to panelist, with the outcome as the engine reports it.
 */
public class PromotePanelistFragment extends Fragment {
    public static final String ARG_USER_ID = "userId";
    /**
     * Null until onCreateView runs, so callbacks arriving earlier change nothing.
     */
    @Nullable
    private TextView txtStatus;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_promote_panelist, container, false);
        txtStatus = view.findViewById(R.id.txtStatus);
        // requireArguments throws without arguments; a missing userId reads as 0.
        txtStatus.setText(promoteText(requireContext(), R.string.zm_msg_promoting_panelist, requireArguments().getLong(ARG_USER_ID)));
        return view;
    }

    public void onPromotePanelistResult(long userId) {
        setStatus(R.string.zm_msg_promoted_panelist, userId);
    }

    public void onPromotePanelistDeclined(long userId) {
        setStatus(R.string.zm_msg_promote_panelist_declined, userId);
    }

    public void onDePromotePanelist(long userId) {
        setStatus(R.string.zm_msg_depromoted_panelist, userId);
    }

    private void setStatus(int textRes, long userId) {
        if (txtStatus != null) {
            txtStatus.setText(promoteText(requireContext(), textRes, userId));
        }
    }

    /** The text with the user's name, as the meeting knows the user. */
    @NonNull
    static String promoteText(@NonNull Context context, int textRes, long userId) {
        // An id the user list doesn't know formats with an empty name, so the text still shows,
        // just without a name.
        CmmUser user = ConfInstManager.getInstance().getUserList().getUserById(userId);
        // The resource takes one format argument: "Promoting %1$s" with screen name Guest1 becomes
        // "Promoting Guest1".
        return context.getString(textRes, user == null ? "" : user.getScreenName());
    }
}
