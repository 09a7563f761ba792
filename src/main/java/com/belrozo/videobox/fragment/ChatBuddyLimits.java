package com.belrozo.videobox.fragment;

/**
 * Limits of the chat members grid.
 */
public class ChatBuddyLimits {
    /** Cells the members grid shows at most, its add and remove cells included. */
    public static final int MAX_BUDDIES = 20;
}
