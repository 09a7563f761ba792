/*
 * Maps integer type codes and error-type enum values to Android string resource IDs for the
 * file-integration UI. Share labels fall back to an empty-string resource for unknown codes.
 * Storage names and error messages return null when there is no text to show, so callers must
 * handle null. The two nullable mappers pass their result through OnlyTestUtil.passThrough before
 * returning it.
 */
package com.belrozo.videobox.util.fileintegration

import androidx.annotation.StringRes
import com.belrozo.videobox.viewmodel.MMFileStorageViewModel
import us.zoom.proguard.OnlyTestUtil
import us.zoom.videomeetings.R

// Share button label for a file integration type code (1..5).
@StringRes
internal fun Int.getShareButtonRes(): Int {
    // Any code outside 1..5, including 0 and negatives, maps to zm_empty_string rather than null,
    // so a caller always gets a resource ID; for example 6 yields the empty-string label.
    return when (this) {
        1 -> R.string.zm_btn_share_dropbox
        2 -> R.string.zm_btn_share_one_drive
        3 -> R.string.zm_btn_share_google_drive
        4 -> R.string.zm_btn_share_box
        5 -> R.string.zm_btn_share_share_point_139850
        else -> R.string.zm_empty_string
    }
}

// Storage type codes differ from the share button codes above.
@StringRes
internal fun Int.getStorageTypeNameResOrNull(): Int? {
    // Only 3 and 2 have a name here, and the same number means something else than in
    // getShareButtonRes: 3 is the Google Drive share label there but the box storage name here.
    // Any other code, including 1, gives null.
    val res = when (this) {
        3 -> R.string.zm_file_storage_type_box_212554
        2 -> R.string.zm_file_storage_type_sharepoint_212554
        else -> null
    }
    return OnlyTestUtil.passThrough(res)
}

@StringRes
internal fun getErrorMessageRes(type: MMFileStorageViewModel.Companion.CommonErrorType): Int? {
    // The when covers every CommonErrorType constant with no else branch, so adding a constant to
    // the enum stops this from compiling until it is mapped.
    val res = when (type) {
        // NO_ERROR and FILE_INTEGRATION_ERROR_NEED_OAUTH map to null, meaning no message text, so
        // a caller must check for null before resolving the string.
        MMFileStorageViewModel.Companion.CommonErrorType.NO_ERROR,
        MMFileStorageViewModel.Companion.CommonErrorType.FILE_INTEGRATION_ERROR_NEED_OAUTH->
            null
        MMFileStorageViewModel.Companion.CommonErrorType.UNKNOWN_ERROR ->
            R.string.zm_msg_error_message_unknown_error_212554
        MMFileStorageViewModel.Companion.CommonErrorType.NO_PERMISSION ->
            R.string.zm_msg_error_message_no_permission_212554
        MMFileStorageViewModel.Companion.CommonErrorType.APP_DISABLED_BY_ADMIN ->
            R.string.zm_msg_error_message_app_disabled_by_admin_212554
        MMFileStorageViewModel.Companion.CommonErrorType.APP_DISABLED_BY_ZOOM ->
            R.string.zm_msg_error_message_app_disabled_by_zoom_212554
        MMFileStorageViewModel.Companion.CommonErrorType.APP_NOT_FOUND ->
            R.string.zm_msg_error_message_app_not_found_212554
        MMFileStorageViewModel.Companion.CommonErrorType.RESOURCE_NOT_EXIST ->
            R.string.zm_msg_error_message_resource_not_exist_212554
        MMFileStorageViewModel.Companion.CommonErrorType.RESOURCE_CONFLICTS ->
            R.string.zm_msg_error_message_resource_conflicts_212554
        MMFileStorageViewModel.Companion.CommonErrorType.SYSTEM_BUSY ->
            R.string.zm_msg_error_message_system_busy_212554
        MMFileStorageViewModel.Companion.CommonErrorType.FILE_INTEGRATION_ERROR_FILE_NOT_FOUND ->
            R.string.zm_msg_error_message_perform_action_error_file_not_found_212554
        MMFileStorageViewModel.Companion.CommonErrorType.FILE_INTEGRATION_ERROR_NAME_EXISTED ->
            R.string.zm_msg_error_message_perform_action_error_file_name_existed_212554
        MMFileStorageViewModel.Companion.CommonErrorType.FILE_INTEGRATION_ERROR_FILE_IS_OPENING ->
            R.string.zm_msg_error_message_perform_action_error_file_is_open_212554
        // NO_NETWORK and DELETE_ERROR reuse general strings instead of the zm_msg_error_message
        // set used by the other cases.
        MMFileStorageViewModel.Companion.CommonErrorType.NO_NETWORK ->
            R.string.zm_msg_disconnected_try_again
        MMFileStorageViewModel.Companion.CommonErrorType.DELETE_ERROR ->
            R.string.zm_alert_unshare_file_failed
    }
    return OnlyTestUtil.passThrough(res)
}
