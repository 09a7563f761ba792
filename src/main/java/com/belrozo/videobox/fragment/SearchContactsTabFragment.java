package com.belrozo.videobox.fragment;

import us.zoom.androidlib.app.ZMDialogFragment;

/**
 * The chat search tab of contacts results; argument "jumpChats": a tapped result opens its chat.
 */
public class SearchContactsTabFragment extends ZMDialogFragment {
}
