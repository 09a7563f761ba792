// Stand-in for the SIP/PBX engine's call manager (CmmSIPCallManager): the calls it holds by id, the user's country
// code and cloud PBX line; its listeners are the ones of the engine's event sink, SIPCallEventListenerUI.
package com.belrozo.videobox.sip.server;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PhoneProtos;
import com.belrozo.videobox.util.LibPNWrapper;

import java.util.HashMap;
import java.util.Map;

public class CmmSIPCallManager {
    private static final CmmSIPCallManager instance = new CmmSIPCallManager();
    private final Map<String, CmmSIPCallItem> calls = new HashMap<>();
    private int countryCode;
    @Nullable
    private PhoneProtos.CloudPBX cloudPBX;

    @NonNull
    public static CmmSIPCallManager getInstance() {
        return instance;
    }

    /** The engine holds this call (the engine tells the listeners through SIPCallEventListenerUI). */
    public void addCall(@NonNull CmmSIPCallItem call) {
        calls.put(call.getCallId(), call);
    }

    @Nullable
    public CmmSIPCallItem getCallItemByCallID(@Nullable String callId) {
        return calls.get(callId);
    }

    /** The country calling code of the user's account, e.g. 1; 0 while unknown. The engine tells the formatter. */
    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
        LibPNWrapper.setMyCountryCode(countryCode, 0);
    }

    public int getCountryCode() {
        return countryCode;
    }

    /** The user's cloud PBX line, null without one. */
    public void setCloudPBXInfo(@Nullable PhoneProtos.CloudPBX cloudPBX) {
        this.cloudPBX = cloudPBX;
    }

    public boolean isCloudPBXEnabled() {
        return cloudPBX != null;
    }

    @Nullable
    public PhoneProtos.CloudPBX getCloudPBXInfo() {
        return cloudPBX;
    }

    public void addSIPCallEventListener(@Nullable SIPCallEventListenerUI.ISIPCallEventListener listener) {
        SIPCallEventListenerUI.getInstance().addListener(listener);
    }

    public void removeSIPCallEventListener(@Nullable SIPCallEventListenerUI.ISIPCallEventListener listener) {
        SIPCallEventListenerUI.getInstance().removeListener(listener);
    }

    public void addListener(@Nullable SIPCallEventListenerUI.ISIPCallEventListener listener) {
        addSIPCallEventListener(listener);
    }

    public void removeListener(@Nullable SIPCallEventListenerUI.ISIPCallEventListener listener) {
        removeSIPCallEventListener(listener);
    }
}
