package com.belrozo.videobox.fragment;

import us.zoom.androidlib.app.ZMDialogFragment;

/**
 * The chat search tab of all results; argument "jumpChats": a tapped result opens its chat.
 */
public class SearchAllTabFragment extends ZMDialogFragment {
}
