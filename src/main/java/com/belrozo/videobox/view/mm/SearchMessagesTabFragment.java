/*
 * Creates the messages search tab with its keyword stored in the fragment arguments, where the
 * keyword survives the framework recreating the fragment.
 */
package com.belrozo.videobox.view.mm;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * The chat search tab of messages that hold the keyword (argument "keyword").
 */
public class SearchMessagesTabFragment extends Fragment {
    @NonNull
    public static SearchMessagesTabFragment newInstance(@Nullable String keyword) {
        SearchMessagesTabFragment fragment = new SearchMessagesTabFragment();
        Bundle args = new Bundle();
        // A null keyword is stored as null under "keyword".
        args.putString("keyword", keyword);
        fragment.setArguments(args);
        return fragment;
    }
}
