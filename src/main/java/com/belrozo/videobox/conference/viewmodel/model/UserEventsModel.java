/*
 * Keeps the last participant count read from the default conference instance and posts it on
 * USER_COUNT_CHANGED only when it differs from the last one. A batch of events that leaves the
 * count unchanged posts nothing.
 */
package com.belrozo.videobox.conference.viewmodel.model;

import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.pip.UserConfPipModel;

import us.zoom.core.lifecycle.ZmMutableLiveData;

/**
 * The users of the meeting in the meeting screen: adds the participant count (users not on hold), posted on
 * USER_COUNT_CHANGED whenever users joined or left changes it.
 */
public class UserEventsModel extends UserConfPipModel {
    /**
     * Starts at -1 so the first read always differs and is posted, even when the count is zero.
     */
    private int userCount = -1;

    public UserEventsModel(@Nullable ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @Override
    protected String getTag() {
        return "ZmUserEventsModel";
    }

    /** A batch of user events was published: the participant count is read again. */
    public void onUserEventsReceived() {
        // The count is read again from the user list each time rather than adjusted per event.
        int count = ConfInstManager.getInstance().getDefaultConfInst().getUserList().getUserCount(false);
        if (count == userCount) {
            return;
        }
        userCount = count;
        @SuppressWarnings("unchecked")
        ZmMutableLiveData<Integer> liveData = getLiveData(ZmConfLiveDataType.USER_COUNT_CHANGED);
        if (liveData != null) {
            liveData.setValue(count);
        }
    }

    /** The participant count last read, -1 before any user event. */
    public int getUserCount() {
        return userCount;
    }
}
