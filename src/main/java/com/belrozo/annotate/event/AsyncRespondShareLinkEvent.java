/*
 * Plain holder of one share-link answer, with public mutable fields filled by the constructor;
 * scope and role are raw codes with no meaning attached here.
 */
package com.belrozo.annotate.event;

/**
 * Answer to a share-link request: the link, and whom it admits (scope) with which role.
 */
public class AsyncRespondShareLinkEvent {
    public int requestID;
    public int rspCode;
    public String shareURL;
    public int shareScope;
    public int shareRole;

    public AsyncRespondShareLinkEvent(int requestID, int rspCode, String shareURL, int shareScope, int shareRole) {
        this.requestID = requestID;
        this.rspCode = rspCode;
        this.shareURL = shareURL;
        this.shareScope = shareScope;
        this.shareRole = shareRole;
    }
}
