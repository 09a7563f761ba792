package com.belrozo.videobox.conference.viewmodel.model;

import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.core.lifecycle.ZmMutableLiveData;

/**
 * Actions the user confirmed in the meeting screen that lead out of the meeting: switching to another meeting
 * (call) by its link leaves this meeting and has the screen open the link (JUMP_TO_EXTERNAL_URL).
 */
public class ConfActionViewModel extends BaseConfModel {
    @Nullable
    private String lastUrlAction;

    public ConfActionViewModel(@Nullable ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @Override
    protected String getTag() {
        return "ZmConfActionViewModel";
    }

    /**
     * The user confirmed the link's action (content: what was shown to him). A link outside the app's own
     * domains is not followed.
     */
    public void handleUrlAction(@Nullable String content, @Nullable String url, boolean isSafeDomain) {
        ZMLog.i(getTag(), "handleUrlAction content=%s safe=%b", content, isSafeDomain);
        if (ZmStringUtils.isEmptyOrNull(url) || !isSafeDomain) {
            return;
        }
        lastUrlAction = url;
        ConfInstManager.getInstance().getDefaultConfInst().leaveConference();
        @SuppressWarnings("unchecked")
        ZmMutableLiveData<String> liveData = getLiveData(ZmConfUICmdType.JUMP_TO_EXTERNAL_URL);
        if (liveData != null) {
            liveData.setValue(url);
        }
    }
}
