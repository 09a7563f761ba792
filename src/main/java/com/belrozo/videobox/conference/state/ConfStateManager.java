/*
 * Holds one meeting state and one message dispatcher for the whole process, created with the class
 * and reached through getInstance. ConfState is an inner, non-static class, so each UI command
 * sent through it goes straight to this manager's own dispatcher. Its handleConfLeave always
 * answers false, which leaves the end of the meeting to the caller.
 */
package com.belrozo.videobox.conference.state;

import androidx.annotation.NonNull;

import us.zoom.proguard.UICommand;

/**
 * The meeting's state on the program's side, and its message dispatcher: the one way the engine's commands and
 * events enter the program.
 */
public class ConfStateManager {
    /**
     * Created when the class loads, so getInstance never returns null and needs no lock.
     */
    private static final ConfStateManager instance = new ConfStateManager();
    @NonNull
    private final ConfMessageDispatcher messageDispatcher = new ConfMessageDispatcher();
    @NonNull
    private final ConfState currentState = new ConfState();

    /** The meeting as the UI sees it: UI commands are sent through it, and it takes the end of the meeting. */
    public class ConfState {
        public <T> void sendUICmd(@NonNull UICommand<T> cmd) {
            messageDispatcher.dispatchUICmd(cmd);
        }

        /**
         * True when this state takes over the end of the meeting itself; the normal meeting leaves that to the
         * caller, which releases the meeting's resources.
         */
        public boolean handleConfLeave() {
            return false;
        }
    }

    @NonNull
    public static ConfStateManager getInstance() {
        return instance;
    }

    @NonNull
    public ConfState getCurrentState() {
        return currentState;
    }

    @NonNull
    public ConfMessageDispatcher getMessageDispatcher() {
        return messageDispatcher;
    }
}
