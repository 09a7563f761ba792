/*
 * Integer result codes for adding a buddy to a group; zero means no error.
 */
package com.belrozo.videobox.ptapp.mm;

public interface AddBuddyToGroupError {
    int AddBuddyToGroupError_None = 0;
    int AddBuddyToGroupError_BuddyCountLimit = 1;
    int AddBuddyToGroupError_InviteLimit = 2;
}
