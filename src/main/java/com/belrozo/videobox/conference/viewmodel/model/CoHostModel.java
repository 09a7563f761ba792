/*
 * Adds to the co-host handling inherited from PipCoHostModel the meeting screen's log tag and the
 * host-key claim. The claim first opens a verification dialog through the dialog live data and
 * then hands the key to the default conference instance.
 */
package com.belrozo.videobox.conference.viewmodel.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.pip.PipCoHostModel;

import us.zoom.core.lifecycle.ZmMutableLiveData;

/**
 * The co-hosts of the meeting and what my role allows me, in the meeting screen; and my claim of the host role
 * with a host key.
 */
public class CoHostModel extends PipCoHostModel {
    public CoHostModel(@Nullable ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @Override
    protected String getTag() {
        return "ZmCoHostModel";
    }

    /** Claims the host role with this key: the screen waits while the engine checks it (conference command 118). */
    public void claimHostWithHostKey(@NonNull String key) {
        @SuppressWarnings("unchecked")
        ZmMutableLiveData<Boolean> liveData = getLiveData(ZmConfDialogLiveDataType.SHOW_VERIFY_HOST_KEY_DIALOG);
        if (liveData != null) {
            liveData.setValue(Boolean.TRUE);
        }
        ConfInstManager.getInstance().getDefaultConfInst().claimHostWithHostKey(key);
    }
}
