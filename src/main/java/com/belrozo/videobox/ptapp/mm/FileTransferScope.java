/*
 * Integer codes, 0 to 3, for the file transfer scope; the last one marks an invalid value.
 */
package com.belrozo.videobox.ptapp.mm;

public interface FileTransferScope {
    int FileTransferScope_Anyone = 0;
    int FileTransferScope_SameOrg = 1;
    int FileTransferScope_SameAccount = 2;
    int FileTransferScope_Invalid = 3;
}
