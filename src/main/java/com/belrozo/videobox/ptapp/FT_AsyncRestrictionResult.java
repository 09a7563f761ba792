/*
 * Integer restriction results: 0 means no restriction, and the others run from 4307 to 4310.
 */
package com.belrozo.videobox.ptapp;

public interface FT_AsyncRestrictionResult {
    int FT_AsyncRestrictionResult_None=0;
    int FT_AsyncRestrictionResult_FileType=4307;
    int FT_AsyncRestrictionResult_FileSize=4308;
    int FT_AsyncRestrictionResult_FileScope_MyAdmin=4309;
    int FT_AsyncRestrictionResult_FileScope_Other=4310;
}
