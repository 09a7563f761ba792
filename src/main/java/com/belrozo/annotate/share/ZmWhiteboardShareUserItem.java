/*
 * Holds one user row for the share lists: name, id, avatar reference, role and index. An item is
 * filled either from direct values or from an AnnotationProtos.AnnoUserInfo message. convertList
 * maps a list of such messages to new items in the same order, and returns an empty list for null
 * input. After construction only the role can change, through setRole; the share dialog calls it
 * after a per-user role change and then redraws the row.
 */
package com.belrozo.annotate.share;

import com.belrozo.annotate.protos.AnnotationProtos;

import java.util.ArrayList;
import java.util.List;

public class ZmWhiteboardShareUserItem {

    private String userName;
    private int role;
    private String userId;
    private String userAvatar;
    private long userIndex;


    public ZmWhiteboardShareUserItem(String userName,
                                     String userId,
                                     String userAvatar,
                                     int role,
                                     long userIndex) {
        super();
        this.userName = userName;
        this.userId = userId;
        this.userAvatar = userAvatar;
        this.role = role;
        this.userIndex = userIndex;
    }

    /**
     * Copies each field from the message's getters, so a null message throws a
     * NullPointerException.
     */
    public ZmWhiteboardShareUserItem(AnnotationProtos.AnnoUserInfo annoUserInfo) {
        userName = annoUserInfo.getName();
        userId = annoUserInfo.getId();
        userAvatar = annoUserInfo.getAvatar();
        role = annoUserInfo.getRole();
        userIndex = annoUserInfo.getIndex();
    }

    public int getRole() {
        return role;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserId() {
        return userId;
    }

    public long getUserIndex() {
        return userIndex;
    }

    public String getUserName() {
        return userName;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * Always returns a new ArrayList, so an adapter that adds or removes rows does not touch
     * dataList.
     */
    public static List<ZmWhiteboardShareUserItem> convertList(List<AnnotationProtos.AnnoUserInfo> dataList) {
        List<ZmWhiteboardShareUserItem> list = new ArrayList<>();
        if (dataList == null) {
            return list;
        }
        for (AnnotationProtos.AnnoUserInfo annoUserInfo : dataList) {
            list.add(new ZmWhiteboardShareUserItem(annoUserInfo));
        }
        return list;
    }

}
