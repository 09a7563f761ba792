package com.belrozo.videobox.ptapp;

/**The options of chat rich text format.*/
public interface RichTextFormatOption {
    /**unknow option */
    int RichTextFormatOption_Unkown=0;
    /**enabled*/
    int RichTextFormatOption_Enabled=1;
    /**disabled*/
    int RichTextFormatOption_Disable=2;
}
