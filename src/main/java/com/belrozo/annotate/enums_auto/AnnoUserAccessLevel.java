/*
 * Integer codes for a user's annotation access level: 0 for none, then owner, editor, commenter
 * and viewer as 1 to 4.
 */
package com.belrozo.annotate.enums_auto;

public interface AnnoUserAccessLevel {
    int ANNO_USER_ACCESS_LEVEL_NULL = 0;
    int ANNO_USER_ACCESS_LEVEL_OWNER = 1;
    int ANNO_USER_ACCESS_LEVEL_EDITOR = 2;
    int ANNO_USER_ACCESS_LEVEL_COMMENTER = 3;
    int ANNO_USER_ACCESS_LEVEL_VIEWER = 4;
}
