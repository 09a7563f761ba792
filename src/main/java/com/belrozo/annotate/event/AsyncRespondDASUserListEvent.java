/*
 * Carries the result of an asynchronous user-list request: the id of the request it answers, a
 * response code and the returned user info entries, all held in public mutable fields.
 */
package com.belrozo.annotate.event;

import com.belrozo.annotate.protos.AnnotationProtos;

import java.util.List;

public class AsyncRespondDASUserListEvent {

    public int requestID;
    public int rspCode;
    public List<AnnotationProtos.AnnoUserInfo> userInfoList;

    public AsyncRespondDASUserListEvent(int requestID, int rspCode, List<AnnotationProtos.AnnoUserInfo> userInfoList) {
        this.requestID = requestID;
        this.rspCode = rspCode;
        this.userInfoList = userInfoList;
    }
}
