// Stand-in for the chat engine's notification settings (NotificationSettingMgr): whether unread channels stay on top
// of the chat list.
package com.belrozo.videobox.ptapp.mm;

public class NotificationSettingMgr {
    private boolean keepUnreadOnTop;

    public void setKeepAllUnreadChannelOnTop(boolean keepUnreadOnTop) {
        this.keepUnreadOnTop = keepUnreadOnTop;
    }

    public boolean keepAllUnreadChannelOnTop() {
        return keepUnreadOnTop;
    }
}
