// Stand-in for the meeting SDK's error codes (the ones the program names).
package us.zoom.sdk;

public enum MobileRTCSDKError {
    SDKERR_SUCCESS,
    SDKERR_UNINITIALIZE,
    SDKERR_WRONG_USEAGE,
    SDKERR_INVALID_PARAMETER,
    SDKERR_OTHER_ERROR
}
