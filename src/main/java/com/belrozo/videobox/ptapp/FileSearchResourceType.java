/*
 * Integer codes telling whether a search result is a file or a folder.
 */
package com.belrozo.videobox.ptapp;

public interface FileSearchResourceType {
    int FileSearchResourceType_File=0;
    int FileSearchResourceType_Folder=1;
}
