package com.belrozo.videobox.fragment;

import androidx.fragment.app.Fragment;

/**
 * The chat search tab of channel results.
 */
public class SearchChannelsTabFragment extends Fragment {
}
