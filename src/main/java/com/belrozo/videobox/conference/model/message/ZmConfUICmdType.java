/*
 * Each constant is the type half of a ZmConfUICmdKey, which pairs it with a conference instance
 * type. ConfMessageDispatcher.dispatchUICmd offers a command first to the UI sessions and, if none
 * takes it, to the view models, which switch on this type. Several constants are also reached by
 * name from ZmConfNativeMsgType, so their spelling is part of how native messages reach the UI.
 */
package com.belrozo.videobox.conference.model.message;

/**
 * The UI commands the conference's engine side sends to the UI.
 */
public enum ZmConfUICmdType {
    CALL_TIME_OUT,
    /**
     * Same name as a ZmConfNativeMsgType constant, because dispatchNativeMsg maps one to the other
     * with valueOf on the name. Renaming either side makes valueOf throw IllegalArgumentException
     * for that message. The same holds for the next two constants,
     * CLOUD_DOCUMENT_ON_ACTIVE_SOURCE_CHANGED, MY_AUDIO_SOURCE_TYPE_CHANGED and the whiteboard and
     * save-annotations commands below.
     */
    CC_MULTIPLE_LANGUAGE_MESSAGE_RECEIVED,
    CC_MULTIPLE_LANGUAGE_TRANSCRIPTION_MEETING_SPEAKING_LANGUAGE_UPDATED,
    CC_MULTIPLE_LANGUAGE_TRANSCRIPTION_STATUS_UPDATED,
    CHANGE_WEBINAR_ROLE_RECEIVE,
    CLOUD_DOCUMENT_ON_ACTIVE_SOURCE_CHANGED,
    CLOUD_DOCUMENT_UI_CHANGED,
    /**
     * Payload is the ConfCmdStatus built in onConfStatusChanged, keyed by the instance type that
     * reported it.
     */
    CONF_CMD_STATUS_CHANGED,
    /**
     * Sent by onConfModuleStatus with the Integer module id as payload, always keyed to instance
     * type 1.
     */
    CONF_STATUS_CHANGED,
    DOWNLOAD_TEMP_VB_STATUS,
    /** A user took control of my camera from afar, or gave it up (payload: the user's node id, Long). */
    FECC_USER_CONTROL_MY_CAM,
    FECC_GIVE_UP,
    HOST_BIND_TEL_NOTIFICATION,
    IMMERSE_MODE_CROP_CHANGED,
    IMMERSE_MODE_DISABLE,
    IMMERSE_MODE_ENABLE,
    IMMERSE_MODE_UPDATE,
    IMMERSE_MODE_UPDATE_RELOAD,
    JB_CONFIRM_MEETING_INFO,
    JB_CONFIRM_MEETING_STATUS,
    JB_CONFIRM_MULTI_VANITY_URLS,
    JB_CONFIRM_PASSWORD_VALIDATE_RESULT,
    JB_CONFIRM_UNRELIABLE_VANITY_URL,
    JB_CONFIRM_VERIFY_MEETING_INFO,
    JB_CONFIRM_VERIFY_MEETING_INFO_RESULT,
    JB_REQUEST_REAL_NAME_AUTH_SMS,
    JB_WEBINAR_NEED_REGISTER,
    /**
     * The join flow's prompts, each opened by JoinConfirmModel: the privacy disclaimer (payload: CustomizeInfo), a
     * network error (Integer code), the webinar and events-platform disclaimers, sign in to join, name and
     * password (NamePasswordInfo), the CDPR and GDPR consents (GdprConfirmInfo), sign in or join as a guest, the
     * privacy notice on unmuting (String), the video preview and its camera starting.
     */
    JB_CONFIRM_PRIVACY_DISCLAIMER,
    JB_NETWORK_ERROR,
    JB_CONFIRM_WEBINAR_DISCLAIMER,
    JB_CONFIRM_PLATFORM_DISCLAIMER,
    JB_LOGIN_TO_JOIN,
    JB_CONFIRM_NAME_PASSWORD,
    JB_CONFIRM_CDPR,
    JB_CONFIRM_GDPR,
    JB_GUEST_LOGIN_TO_JOIN,
    JB_CONFIRM_UNMUTE_AUDIO_PRIVACY,
    JB_PREVIEW_VIDEO,
    JB_START_PREVIEW,
    /** A link to another meeting was handed in while I am in this one (payload: ZMSwitchCallConfIntentWrapper). */
    SWITCH_CALL_REQUEST,
    /**
     * The cloud recording could not start (payload: Integer reason, 1 the cloud storage is full, 2 I may not
     * record to the cloud, 3 the meeting's encryption key is not ready).
     */
    CMR_START_FAILED,
    /** Archiving this meeting failed (payload: Long, the meeting's id). */
    MEETING_ARCHIVING_FAILED,
    JUMP_TO_EXTERNAL_URL,
    LAUNCH_CONF_PARAM_READY,
    /**
     * Also reached by name from the native message of the same name, so it must keep this
     * spelling.
     */
    MY_AUDIO_SOURCE_TYPE_CHANGED,
    MY_AUDIO_STATUS_CHANGED,
    MY_AUDIO_TYPE_CHANGED,
    MY_VIEW_ONLY_TALK_CHANGED,
    /**
     * This constant and ON_JOIN_LEAVE_BACKSTAGE_RESULT also reach the conference activity
     * directly: the begin passes true to onJoinOrLeaveBackstage and the result passes false.
     * ON_UI_JOIN_LEAVE_BACKSTAGE_RESULT does not reach the activity this way.
     */
    ON_BEGIN_JOIN_LEAVE_BACKSTAGE,
    ON_JOIN_LEAVE_BACKSTAGE_RESULT,
    ON_UI_JOIN_LEAVE_BACKSTAGE_RESULT,
    ON_WAITING_LEAVE_GR_CHANGED,
    PROMOTE_CONFIRM_RECEIVE_FAILED,
    PT_COMMON_EVENT,
    PT_INVITATION_SENT,
    /** The Q&A's questions changed: one was asked or answered (payload: Boolean, true). */
    QA_QUESTIONS_CHANGED,
    SETTING_STATUS_CHANGED,
    SUSPEND_MEETING_RECEIVED,
    UPGRADE_THIS_FREE_MEETING,
    VIDEO_AUTOSTART,
    ACTION_PREEMPTION_AUDIO,
    DEVICE_STATUS_CHANGED,
    MY_VIDEO_STATUS_CHANGED,
    ON_REFRESH_PRESENTING_AND_WATCHWEBINAR,
    SHARE_ACTIVE_USER_CHANGED,
    /** The identity provider answered my authentication (payload: the engine's Integer result code). */
    ON_IDP_VERIFY_RESULT,
    /** The meeting's backsplash image was downloaded (payload: Boolean, true when there is one to show). */
    BACKSPLASH_DOWNLOAD_RESULT,
    /** The engine's answer to setting a user's appearance (name tag) (payload: Boolean, true when it was set). */
    SESSION_BRANDING_APPEARANCE_RESULT,
    /** Show the main thumbnail (payload: ThumbnailRunData), hide it, or show its unit's current user. */
    MAIN_THUMBNAIL_RUN,
    MAIN_THUMBNAIL_STOP,
    MAIN_THUMBNAIL_UPDATE,
    /** An app's icon was downloaded (payload: ConfAppLinkResult with the app and the icon file). */
    ON_CONF_APP_ICON_UPDATED,
    /** An app's learn-more link came (payload: ConfAppLinkResult with the app and the link). */
    ON_REQUEST_CONF_APP_LEARN_MORE_LINK,
    /** The whiteboards found by a search (payload: Pair of the Integer result and the List of CloudDocumentItem). */
    DASHBOARD_LIST,
    /** A whiteboard's status changed (payload: Pair of the document id and the Integer status). */
    DASHBOARD_UPDATE_DOC_STATUS,
    /** Save the annotations of the share that is stopped (no payload). */
    ANNOTATE_SAVE_ANNOTATION,
    /** Close the save-annotations dialog (payload: Boolean, true when its time ran out). */
    DISMISS_SAVE_ANNOTATIONS_DIALOG,
    /** The save-annotations dialog's time left (payload: Long, milliseconds). */
    UPDATE_SAVE_ANNOTATIONS_DIALOG
}
