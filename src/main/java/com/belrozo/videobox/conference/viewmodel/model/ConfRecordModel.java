/*
 * Maps the engine's recording-failure and archiving-failure UI commands onto dialog live data for
 * the meeting screen. A failed cloud-recording start carries a reason code that indexes a fixed
 * table of dialogs. An archiving failure carries a number that is wrapped in an ArchiveErrorInfo
 * for the dialog. The recording-reminder entry point only logs and leaves the dialog to the
 * engine's own command.
 */
package com.belrozo.videobox.conference.viewmodel.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.ui.ArchiveErrorInfo;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.core.lifecycle.ZmMutableLiveData;
import us.zoom.proguard.UICommand;

/**
 * The meeting's recording and archiving as the screen tells of them: why a cloud recording could not start, and
 * that archiving failed. The reminder that the meeting is being recorded is the one the engine's reminder
 * command (90) opens through the meeting screen's dialog session, so that a user sees one.
 */
public class ConfRecordModel extends BaseConfModel {
    /** The dialog of each reason a cloud recording could not start (1 storage full, 2 no privilege, 3 no key). */
    private static final ZmConfDialogLiveDataType[] CMR_START_ERRORS = {
            ZmConfDialogLiveDataType.SHOW_CMR_FULL_STORAGE_DIALOG,
            ZmConfDialogLiveDataType.SHOW_CHECK_CMRPRIVILEGE_ERROR_MESSAGE,
            ZmConfDialogLiveDataType.SHOW_CONF_KMS_KEY_NOT_READY_DIALOG};

    public ConfRecordModel(@Nullable ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @Override
    protected String getTag() {
        return "ZmConfRecordModel";
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> boolean handleUICommand(@NonNull UICommand<T> cmd, @Nullable T data) {
        ZmConfUICmdType type = cmd.getCmdInfo().getType();
        // A matching type with non-Integer data is not consumed: it falls through the checks and
        // the method returns false.
        if (type == ZmConfUICmdType.CMR_START_FAILED && data instanceof Integer) {
            int reason = (Integer) data;
            // Reason codes start at 1, so 2 selects index 1, the privilege error; 0, a negative
            // code or one above the table's length leaves the live data null, and the command is
            // consumed with no dialog.
            ZmMutableLiveData<Boolean> liveData = reason < 1 || reason > CMR_START_ERRORS.length ? null
                    : getLiveData(CMR_START_ERRORS[reason - 1]);
            if (liveData != null) {
                liveData.setValue(Boolean.TRUE);
            }
            return true;
        } else if (type == ZmConfUICmdType.MEETING_ARCHIVING_FAILED && data instanceof Long) {
            ZmMutableLiveData<ArchiveErrorInfo> liveData =
                    getLiveData(ZmConfDialogLiveDataType.SHOW_ARCHIVE_ERROR_DIALOG);
            if (liveData != null) {
                // The first ArchiveErrorInfo argument is always false here, and the Long is passed
                // through unchanged.
                liveData.setValue(new ArchiveErrorInfo(false, (Long) data));
            }
            return true;
        }
        return false;
    }

    /**
     * Recording started (its record status came): the reminder of this title and kind
     * (CommonConstants.REMIND_RECORDING_TYPE) is left to the engine's reminder command, which follows it.
     */
    public void showRecordingReminder(@StringRes int titleRes, int remindType) {
        ZMLog.i(getTag(), "showRecordingReminder type=%d: shown on the engine's reminder", remindType);
    }
}
