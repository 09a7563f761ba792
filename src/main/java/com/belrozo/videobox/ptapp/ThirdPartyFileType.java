/*
 * Integer codes for kinds of third-party file, running without gaps from 0 for none to 9, so each
 * name has its own value.
 */
package com.belrozo.videobox.ptapp;

public interface ThirdPartyFileType {
    int ThirdPartyFileType_None=0;
    int ThirdPartyFileType_Word=1;
    int ThirdPartyFileType_Excel=2;
    int ThirdPartyFileType_PPT=3;
    int ThirdPartyFileType_OneNote=4;
    int ThirdPartyFileType_BoxNode=5;
    int ThirdPartyFileType_BoxNodeFromTemplate=6;
    int ThirdPartyFileType_GoogleDocs=7;
    int ThirdPartyFileType_GoogleSlides=8;
    int ThirdPartyFileType_GoogleSheet=9;
}
