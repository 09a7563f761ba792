/*
 * Carries one avatar answer from the annotation session to views observing ZmAnnoViewModel's
 * avatar live data. The constructor fills the public fields, which stay writable.
 */
package com.belrozo.annotate.event;

/**
 * Answer to an avatar request: where the user's avatar was saved.
 */
public class AsyncRespondUserAvatarEvent {
    /**
     * requestID and userID let an observer match this answer to the request it made and the user
     * it concerns.
     */
    public int requestID;
    public int rspCode;
    public String avatarPath;
    public String userID;

    public AsyncRespondUserAvatarEvent(int requestID, int rspCode, String avatarPath, String userID) {
        this.requestID = requestID;
        this.rspCode = rspCode;
        this.avatarPath = avatarPath;
        this.userID = userID;
    }
}
