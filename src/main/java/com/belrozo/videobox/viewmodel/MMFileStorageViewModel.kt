/*
 * Holds no state; its companion only declares CommonErrorType, the kinds of error the file storage
 * screens tell apart, from NO_ERROR through network and delete failures.
 */
package com.belrozo.videobox.viewmodel

import androidx.lifecycle.ViewModel

/**
 * The file storage (file integration) screens' model; its error kinds are shared with their labels.
 */
class MMFileStorageViewModel : ViewModel() {
    companion object {
        /**
         * Ordinals follow declaration order, so inserting a constant in the middle shifts the
         * ordinals of every constant after it.
         */
        enum class CommonErrorType {
            NO_ERROR,
            FILE_INTEGRATION_ERROR_NEED_OAUTH,
            UNKNOWN_ERROR,
            NO_PERMISSION,
            APP_DISABLED_BY_ADMIN,
            APP_DISABLED_BY_ZOOM,
            APP_NOT_FOUND,
            RESOURCE_NOT_EXIST,
            RESOURCE_CONFLICTS,
            SYSTEM_BUSY,
            FILE_INTEGRATION_ERROR_FILE_NOT_FOUND,
            FILE_INTEGRATION_ERROR_NAME_EXISTED,
            FILE_INTEGRATION_ERROR_FILE_IS_OPENING,
            NO_NETWORK,
            DELETE_ERROR
        }
    }
}
