/*
 * Integer constants for file-filter channel types, numbered 0 for all through 5.
 */
package com.belrozo.videobox.ptapp;

public interface ChannelTypeForFileFilter {
    int ChannelTypeForFileFilter_All=0;
    int ChannelTypeForFileFilter_Whiteboard=1;
    int ChannelTypeForFileFilter_Integration=2;
    int ChannelTypeForFileFilter_SharePoint=3;
    int ChannelTypeForFileFilter_ZoomFiles=4;
    int ChannelTypeForFileFilter_Box=5;
}
