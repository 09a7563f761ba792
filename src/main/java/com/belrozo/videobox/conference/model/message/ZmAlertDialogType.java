/*
 * The kinds of alert dialog the conference UI can be asked to show.
 */
package com.belrozo.videobox.conference.model.message;

public enum ZmAlertDialogType {
    CMR_TIMEOUT_MESSAGE,
    BANDWIDTH_LIMIT_DISABLE_VIDEO,
    POLLING_RETRIEVE_DOC_FAILED
}
