/*
 * Creates the files search tab with its keyword stored in the fragment arguments, where the
 * keyword survives the framework recreating the fragment.
 */
package com.belrozo.videobox.view.mm;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * The chat search tab of files that hold the keyword (argument "keyword").
 */
public class SearchFilesTabFragment extends Fragment {
    @NonNull
    public static SearchFilesTabFragment newInstance(@Nullable String keyword) {
        SearchFilesTabFragment fragment = new SearchFilesTabFragment();
        Bundle args = new Bundle();
        // A null keyword is stored as null under "keyword".
        args.putString("keyword", keyword);
        fragment.setArguments(args);
        return fragment;
    }
}
