/*
 * Integer session-type codes for meet card posts; 0 means not set.
 */
package com.belrozo.videobox.ptapp;

public interface MeetCardPostSessionType {
    int SESSION_TYPE_NOTSET=0;
    int SESSION_TYPE_PEER=1;
    int SESSION_TYPE_MUC=2;
    int SESSION_TYPE_CHANNEL=3;
}
