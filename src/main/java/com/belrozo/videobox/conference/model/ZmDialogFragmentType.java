/*
 * Kinds of dialog fragment the conference screen can show, one enum value per kind.
 */
package com.belrozo.videobox.conference.model;

/**
 * The dialog fragments of the conference screen, of which one each is shown at a time.
 */
public enum ZmDialogFragmentType {
    RecordControl,
    LiveStreamDialog,
    LanguageInterpretationDialog,
    NDI_BROADCAST_STATUS_CHANGED,
    RECORDING_REMINDER_DIALOG,
    ARCHIVE_REMINDER
}
