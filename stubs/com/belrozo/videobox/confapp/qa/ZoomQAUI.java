// Stand-in for the meeting engine's Q&A event sink (ZoomQAUI), the object the engine sends Q&A events to.
package com.belrozo.videobox.confapp.qa;

public class ZoomQAUI {
    private static final ZoomQAUI instance = new ZoomQAUI();

    public static ZoomQAUI getInstance() {
        return instance;
    }
}
