/*
 * Integer error codes grouped under ChatAppsAsUsers; the values are sparse, not one range.
 */
package com.belrozo.videobox.ptapp;

public interface ChatAppsAsUserError {
    int ChatAppsAsUsers_SystemError=5000;
    int ChatAppsAsUsers_BotAlreadyInChannel=5002;
    int ChatAppsAsUsers_BotNotInChannel=5003;
    int ChatAppsAsUsers_BotUninstall=4041;
    int ChatAppsAsUsers_NoPermission=4011;
}
