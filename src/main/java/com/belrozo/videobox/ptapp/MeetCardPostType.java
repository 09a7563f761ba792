/*
 * Integer meet card post types: normal, new conversion or existing conversion.
 */
package com.belrozo.videobox.ptapp;

public interface MeetCardPostType {
    int MEET_CARD_POST_TYPE_NORMAL=0;

    int MEET_CARD_POST_TYPE_NEW_CONVERSION=1;
    int MEET_CARD_POST_TYPE_EXISTS_CONVERSION=2;
}
