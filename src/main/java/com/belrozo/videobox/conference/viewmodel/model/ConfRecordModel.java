package com.belrozo.videobox.conference.viewmodel.model;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.conference.model.ZmDialogFragmentType;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.utils.meeting.MeetingUtil;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.core.lifecycle.ZmMutableLiveData;
import us.zoom.proguard.DialogFragmentInfo;

/**
 * The meeting's recording as the screen tells of it: the reminder that the meeting is being recorded, shown
 * (SHOW_DIALOG_FRAGMENT, RECORDING_REMINDER_DIALOG) while I have not been told yet.
 */
public class ConfRecordModel extends BaseConfModel {
    @StringRes
    private int reminderTitleRes;
    private int reminderType;

    public ConfRecordModel(@Nullable ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @Override
    protected String getTag() {
        return "ZmConfRecordModel";
    }

    /** Recording started: I am reminded with this title, of this kind (CommonConstants.REMIND_RECORDING_TYPE). */
    public void showRecordingReminder(@StringRes int titleRes, int remindType) {
        RecordMgr recordMgr = ConfInstManager.getInstance().getDefaultConfInst().getRecordMgr();
        if (recordMgr == null || !recordMgr.needPromptRecordingDisclaimer() || MeetingUtil.shouldSkipRecordingReminder()) {
            return;
        }
        ZMLog.i(getTag(), "showRecordingReminder type=%d", remindType);
        reminderTitleRes = titleRes;
        reminderType = remindType;
        @SuppressWarnings("unchecked")
        ZmMutableLiveData<DialogFragmentInfo> liveData = getLiveData(ZmConfDialogLiveDataType.SHOW_DIALOG_FRAGMENT);
        if (liveData != null) {
            liveData.setValue(new DialogFragmentInfo(ZmDialogFragmentType.RECORDING_REMINDER_DIALOG, titleRes));
        }
    }
}
