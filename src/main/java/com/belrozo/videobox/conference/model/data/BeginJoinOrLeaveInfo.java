/*
 * Immutable UI data for one backstage move: the flag, fixed at construction, is true for joining
 * and false for leaving, and toString prints it.
 */
package com.belrozo.videobox.conference.model.data;

import androidx.annotation.NonNull;

/**
 * The start of a move into or out of the backstage (green room): which way it goes.
 */
public class BeginJoinOrLeaveInfo extends ConfUiData {
    private final boolean joinBackstage;

    public BeginJoinOrLeaveInfo(boolean joinBackstage) {
        this.joinBackstage = joinBackstage;
    }

    public boolean isJoinBackstage() {
        return joinBackstage;
    }

    @NonNull
    @Override
    public String toString() {
        return "BeginJoinOrLeaveInfo{joinBackstage=" + joinBackstage + '}';
    }
}
