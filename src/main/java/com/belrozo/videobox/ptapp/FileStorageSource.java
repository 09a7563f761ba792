/*
 * Integer codes for where a file is stored, numbered 0 to 2.
 */
package com.belrozo.videobox.ptapp;

public interface FileStorageSource {
    int FileStorageSource_Zoom=0;
    int FileStorageSource_Sharepoint=1;
    int FileStorageSource_Box=2;
}
