/*
 * Dialog built on EndAllBoDialog whose endAllBo hook asks ConfHelper to end all BO rooms. show
 * displays it at once, and only when shouldShow permits this tag.
 */
package com.belrozo.videobox.conference.ui.dialog;

import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.helper.ConfHelper;

/**
 * 结束所有BO会议
 */
public class EndAllBORoomsDialog extends EndAllBoDialog {

    public static void show(FragmentManager fm) {
        EndAllBORoomsDialog dialog = new EndAllBORoomsDialog();
        if (shouldShow(fm, TAG, null)) {
            dialog.showNow(fm, TAG);
        }
    }

    @Override
    void endAllBo() {
        ConfHelper.endAllBORooms(getActivity());
    }

    private static final String TAG = "ZmEndAllBORoomsDialog";
}
