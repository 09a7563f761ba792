/*
 * Integer result codes for making a group; zero is the default and the others name a failure
 * cause.
 */
package com.belrozo.videobox.ptapp.mm;

public interface MakeGroupError {
    int MakeGroupError_Default = 0;
    int MakeGroupError_DuplicateName = 1;
    int MakeGroupError_BuddyCountLimit = 2;
    int MakeGroupError_InviteLimit = 3;
}
