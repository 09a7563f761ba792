/*
 * Integer levels of file transfer restriction, anyone through same account, with 3 marking
 * invalid.
 */
package com.belrozo.videobox.ptapp;

public interface FileTransferRestriction {
    int FileTransferRestriction_Anyone=0;
    int FileTransferRestriction_SameOrg=1;
    int FileTransferRestriction_SameAccount=2;
    int FileTransferRestriction_Invalid=3;
}
