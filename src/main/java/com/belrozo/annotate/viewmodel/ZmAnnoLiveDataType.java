package com.belrozo.annotate.viewmodel;

/**
 * Event kinds carried through the annotation live data; handlers switch on the constant, so
 * renaming or removing one breaks every observer that matches on it.
 */
public enum ZmAnnoLiveDataType {
    /**
     * handle color picked event
     */
    AnnoColorPicked,

    /**
     * refresh the annotation view
     */
    AnnoRepaint,

    /**
     * handle begin edit event
     */
    AnnoBeginEdit,

    /**
     * dismiss all tip views
     */
    AnnoDismissAllTip,

    /**
     * handle text end editing event
     */
    AnnoTextBoxEndEditing,

    /**
     * begin create note
     */
    AnnoNewCreateNote,

    /**
     * begin create textbox
     */
    AnnoNewCreateTextbox,

    AnnoNewTextBoxEndEditing,

    /**
     * show or hide title menu
     */
    AnnoNewShowHideTitleMenu,

    /**
     * update the title text
     */
    AnnoNewUpdateTitle,

    /**
     * Paired with AnnoNewLoadEnd: a begin without a matching end leaves loading state shown.
     */
    AnnoNewLoadBegin,
    AnnoNewLoadEnd,

    /**
     * hide all menu bar
     */
    AnnoNewHideAllMenuBar,

    /**
     * show or hide tool menu
     */
    AnnoNewShowHideToolMenu,
    AnnoNewUpdateCurrentPage,
    AnnoNewUpdatePageList,
    AnnoNewUpdateCurrentTool,
    AnnoNewUpdatePenWidth,
    AnnoNewUpdateCurrentToolWidth,
    AnnoNewUpdateColor,
    AnnoNewUpdateUndoRedoStatus,
    AnnoNewShowHideScale,
    AnnoNewUpdateScaleFactor,

    AnnoNewShowMenuScribble,
    AnnoNewShowMenuShape,
    AnnoNewShowMenuLine,
    AnnoNewShowMenuMulti,
    AnnoNewShowMenuText,
    AnnoNewShowMenuNote,

    /**
     * User join, leave and role change arrive per user index; the whiteboard top bar keeps its own
     * list in step with them.
     */
    AnnoNewUserJoin,
    AnnoNewUserLeft,
    AnnoNewUserRoleChange,

    AnnoNewCurrentUserUpdate,

    /**
     * The OnResponse constants mirror the asynchronous responses forwarded to the share dialog.
     */
    AnnoNewExportDone,
    AnnoNewOnResponseUserAvatar,
    AnnoNewOnResponseSharing,
    AnnoNewOnResponseDASUserList,
    AnnoNewOnResponseChangeDASUserRole,
    AnnoNewOnResponseSharingLink,
    AnnoNewOnResponseUserRemove,
}
