/*
 * Names the five search tabs as an enum; the fragment itself adds nothing to Fragment.
 */
package com.belrozo.videobox.fragment;

import androidx.fragment.app.Fragment;

/**
 * The chat search screen, whose tabs search all, contacts, channels, messages or files.
 */
public class IMSearchTabFragment extends Fragment {
    /** The search tabs. */
    public enum TABTYPE {
        ALL,
        CONTACTS,
        CHANNELS,
        MESSAGES,
        FILES
    }
}
