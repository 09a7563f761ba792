/*
 * Contract the breakout module implements; callers such as BreakoutHelper look it up and may get
 * null. Messages from other modules arrive through onMessageReceived as ModuleMessage envelopes.
 * The other methods fall into setup (init, ininJni, observe, removeObserve), status queries about
 * rooms started, stopping or joinable, and actions such as joining, leaving, ending rooms or
 * asking for help.
 */
package us.zoom.module.api.bo;

import android.content.Context;

import us.zoom.bridge.template.ModuleMessage;

/**
 * What other modules ask the breakout-room module.
 */
public interface IZmBOService {
    <T> void onMessageReceived(ModuleMessage<T> message);

    void init(Context context);

    void ininJni(long nativeHandle);

    boolean assignMasterConfHost(long userId);

    void observe(Context context);

    void removeObserve(Context context);

    boolean endBO(int boId);

    boolean endAllBO();

    boolean canSelectBO();

    boolean isTimerAutoEndEnabled();

    boolean isBackToMainSessionEnabled();

    boolean isBOStartedAndUnassigned();

    boolean canBeAssignedHost(long userId, boolean bContainCoHost);

    boolean isParticipantsChooseRoomEnabled();

    boolean isTimerEnabled();

    int getStopWaitingSeconds();

    boolean isBONotStopping();

    boolean isBOStopping();

    boolean isBOStarted();

    void checkBOStatus();

    boolean isBOJoinButtonNeedShow();

    Object getMyBOMeeting(int boId);

    /**
     * The room id is a String here, while endBO, getMyBOMeeting and getMyBOMeetingName take an int
     * id.
     */
    boolean joinBO(String boID, int joinMode);

    <T> boolean isUserInBOMeeting(T meetingObj, String userGUID);

    boolean leaveBO();

    void closeAllBOUI();

    boolean initialized();

    boolean isInBOMeeting();

    boolean isInBOController();

    boolean isAutoJoinEnable();

    void requestForHelp();

    void onClickJoinBO();

    String getMyBOMeetingName(int boId);

    void requestBOForHelp();

    String getModuleName();
}
