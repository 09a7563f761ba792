/*
 * Finds the activity that hosts a view, through ZmUIUtils, and turns a chat message into one line
 * of display text. buildMessageDisplayText trims the body before it looks the sender up in the
 * chat engine, so the engine is asked only when the sender is shown.
 */
package com.belrozo.videobox.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.ZmUIUtils;

/**
 * The activity a view lives in.
 */
public class ActivityUtil {

    /**
     * The ZMActivity the view lives in, or null.
     */
    @Nullable
    public static ZMActivity getActivity(@Nullable View view) {
        FragmentActivity activity = getFragmentActivity(view);
        // A host that is a FragmentActivity but not a ZMActivity also gives null.
        return activity instanceof ZMActivity ? (ZMActivity) activity : null;
    }

    /**
     * The FragmentActivity the view lives in, or null.
     */
    @Nullable
    public static FragmentActivity getFragmentActivity(@Nullable View view) {
        return ZmUIUtils.getActivityFromView(view);
    }

    /**
     * A message as one line of text: "Sender: body" when the sender is shown (the chat engine's name for the sender,
     * else the sender's id), and only the body's first line unless the full text is asked for.
     */
    @NonNull
    public static CharSequence buildMessageDisplayText(@Nullable Context context, @Nullable String sessionId,
            @Nullable ZoomMessage message, boolean showSender, boolean fullText) {
        // No message gives an empty text, and a message with a null body is treated as having an
        // empty body.
        if (message == null) {
            return "";
        }
        CharSequence body = message.getBody() == null ? "" : message.getBody();
        if (!fullText) {
            // Example: a body of "Hi", a newline and "all", with fullText false, has its newline
            // at index 2 and so becomes "Hi". A body with no newline stays whole.
            int lineEnd = TextUtils.indexOf(body, '\n');
            if (lineEnd >= 0) {
                body = body.subSequence(0, lineEnd);
            }
        }
        if (!showSender) {
            return body;
        }
        ZoomBuddy sender = PTApp.getInstance().getZoomMessenger().getBuddyWithJID(message.getSenderID());
        // Example: a buddy with the screen name "Host" and the body "Hi" give "Host: Hi". When
        // there is no buddy for the id, the raw sender id stands in for the name.
        String name = sender != null ? sender.getScreenName() : message.getSenderID();
        return TextUtils.concat(name, ": ", body);
    }
}
