/*
 * Integer message action codes; 0 is none, the others revoke by an admin.
 */
package com.belrozo.videobox.ptapp;

public interface MessageActionType {
    int MessageActionType_None=0;
    int MessageActionType_RevokeMsgByAccountAdm=1;
    int MessageActionType_RevokeMsgByEventChannelAdmin=2;
}
