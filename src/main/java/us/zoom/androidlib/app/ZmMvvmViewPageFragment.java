/*
 * Tracks a real resumed state apart from the fragment's own. onResume and onPause call
 * onRealResume and onRealPause only when mResumed is about to change, so a page a subclass has
 * already paused is not paused again and is not resumed twice.
 */
package us.zoom.androidlib.app;

import androidx.fragment.app.Fragment;

/**
 * Base of the fragments that live in a page of the meeting screen: they do their work between a real resume
 * and a real pause (the fragment resumed and paused, or a subclass pausing it while its page is out of use).
 */
public abstract class ZmMvvmViewPageFragment extends Fragment {
    /** Between a real resume and the next real pause. */
    protected boolean mResumed;

    @Override
    public void onResume() {
        super.onResume();
        if (!mResumed) {
            onRealResume();
        }
    }

    @Override
    public void onPause() {
        if (mResumed) {
            onRealPause();
        }
        super.onPause();
    }

    /**
     * Overrides must call super, because only these two methods set mResumed.
     */
    protected void onRealResume() {
        mResumed = true;
    }

    protected void onRealPause() {
        mResumed = false;
    }

    protected abstract String getTAG();
}
