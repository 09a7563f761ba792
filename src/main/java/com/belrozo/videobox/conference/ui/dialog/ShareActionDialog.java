/*
 * A cancelable share-action dialog that routes the base dialog's web-view share and stop-share
 * requests to the co-host view model of its activity. Static helpers show and dismiss it under a
 * fixed tag. Each share override looks the view model up on every call and reports a null-pointer
 * dump when it is missing.
 */
package com.belrozo.videobox.conference.ui.dialog;

import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.model.CoHostModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.PipCoHostModel;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;

public class ShareActionDialog extends BaseShareDialog {

    static final String dialogTag = "com.belrozo.videobox.conference.ui.dialog.y0";

    public ShareActionDialog() {
        setCancelable(true);
    }

    public static boolean dismissDialog(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        }
        return ZMDialogFragment.dismiss(fragmentManager, dialogTag);
    }

    public static void showDialog(FragmentManager fragmentManager) {
        // shouldShow gets null arguments here, and show, unlike showNow, commits asynchronously.
        if (!ZMDialogFragment.shouldShow(fragmentManager, dialogTag, null)) {
            return;
        }
        new ShareActionDialog().show(fragmentManager, dialogTag);
    }

    @Override
    protected void startShareWebview(String url) {
        // Looked up by the CoHostModel class name and used as PipCoHostModel; the lookup is
        // repeated per call, not cached.
        PipCoHostModel coHostModel = (PipCoHostModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), CoHostModel.class.getName());
        if (coHostModel != null) {
            coHostModel.startShareWebview(url);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("startShareWebview");
        }
    }

    @Override
    protected void stopShare() {
        PipCoHostModel coHostModel = (PipCoHostModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), CoHostModel.class.getName());
        if (coHostModel != null) {
            coHostModel.stopShare();
        } else {
            ZmExceptionDumpUtils.throwNullPointException("stopShare");
        }
    }
}
