/*
 * Integer codes for whether a file transfer is permitted: only 7 means allowed, 0 through 6 say
 * why it is not, and 8 and 9 mark the untrusted and invalid cases.
 */
package com.belrozo.videobox.ptapp.mm;

public interface FileTransferOption {
    int FileTransferOption_NotAllowed = 0;
    int FileTransferOption_NotAllowed_Extension = 1;
    int FileTransferOption_NotAllowed_Extension_External = 2;
    int FileTransferOption_NotAllowed_Size = 3;
    int FileTransferOption_NotAllowed_Size_External = 4;
    int FileTransferOption_NotAllowed_Scope_BySenderAdmin = 5;
    int FileTransferOption_NotAllowed_Scope_ByMyAdmin = 6;
    int FileTransferOption_Allowed = 7;
    int FileTransferOption_NotTrust = 8;
    int FileTransferOption_Invalid = 9;
}
