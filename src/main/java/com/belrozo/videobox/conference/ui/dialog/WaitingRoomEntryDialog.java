/*
 * A tip dialog, built on WaitingRoomTipFragment, that announces people waiting in the waiting
 * room. showEntryNotice counts the users on hold in the default conference instance and builds a
 * one-person or many-people message. It then updates the tip already showing or shows a new one;
 * with nobody on hold it closes any tip that is showing. The left button hands off to
 * ConfParamsModel's waiting room action.
 */
package com.belrozo.videobox.conference.ui.dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.model.ConfParamsModel;

import java.util.List;

import us.zoom.videomeetings.R;

public class WaitingRoomEntryDialog extends WaitingRoomTipFragment {

    /**
     * Dismisses every WaitingRoomEntryDialog in the manager, not just the first, and returns true
     * if at least one was found; a null manager returns false.
     */
    public static boolean dismissExisting(FragmentManager fm) {
        boolean has = false;
        if (fm == null) {
            return has;
        }
        List<Fragment> fragments = fm.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof WaitingRoomEntryDialog) {
                ((WaitingRoomEntryDialog) fragment).dismiss();
                has = true;
            }
        }
        return has;
    }

    @Override
    protected void onLeftButtonClicked() {
        ConfParamsModel confModel = (ConfParamsModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), ConfParamsModel.class.getName());
        if (confModel != null) {
            confModel.handleWaitingRoomAction();
        }
    }

    public void showEntryNotice(FragmentManager fm) {
        // Example: one user on hold gives the single-entry message with that user's screen name,
        // three give the multiple-entry message with 3, and zero closes any tip that is showing; a
        // null single user leaves everything unchanged.
        List<CmmUser> clientOnHoldUserList = ConfInstManager.getInstance().getDefaultConfInst().getClientOnHoldUserList();
        int cnt = clientOnHoldUserList.size();
        String msg;
        if (cnt == 1) {
            CmmUser user = clientOnHoldUserList.get(0);
            if (user == null) {
                return;
            }
            msg = VideoBoxApplication.getNonNullInstance().getString(R.string.zm_waiting_room_one_entered_msg_153844, user.getScreenName());
        } else if (cnt > 1) {
            msg = VideoBoxApplication.getNonNullInstance().getString(R.string.zm_waiting_room_multiple_entered_msg_153844, cnt);
        } else {
            if (isShowing(fm)) {
                dismissExisting(fm);
            }
            return;
        }

        if (isShowing(fm)) {
            updateTip(msg, cnt);
        } else {
            showNotice(fm, msg, cnt);
        }
    }

    public boolean isShowing(FragmentManager fm) {
        if (fm == null) {
            return false;
        }
        // Looks the dialog up by the same class-name tag that showNotice uses.
        return (WaitingRoomEntryDialog) fm.findFragmentByTag(WaitingRoomEntryDialog.class.getName()) != null;
    }

    private void showNotice(FragmentManager fm, String msg, int waitingNum) {
        if (fm == null) {
            return;
        }
        show(fm, WaitingRoomEntryDialog.class.getName());
        // Runs the pending show at once, so the fragment is added before updateTip sets the text.
        fm.executePendingTransactions();
        updateTip(msg, waitingNum);
    }
}
