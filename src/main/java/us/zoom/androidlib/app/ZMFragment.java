package us.zoom.androidlib.app;

import androidx.fragment.app.Fragment;

/**
 * Base of the program's plain (non-dialog) fragments.
 */
public class ZMFragment extends Fragment {
}
