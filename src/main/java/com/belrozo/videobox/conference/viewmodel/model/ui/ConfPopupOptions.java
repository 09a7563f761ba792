/*
 * Holds the display settings for a conference popup and round-trips them through an Android
 * Bundle. fromBundle and toBundle share the KEY_ constants, and the enableMovementMethod flag
 * decides whether the message travels under KEY_MESSAGE as a plain String (message) or as a
 * CharSequence that may carry spans (messageText). ownerId and duration are never written to the
 * bundle. A rebuilt object therefore takes ownerId from the fromBundle argument, and duration
 * stays at its 3000 ms default unless setDuration is called afterwards.
 */
package com.belrozo.videobox.conference.viewmodel.model.ui;

import android.os.Bundle;

public class ConfPopupOptions {

    /**
     * Set only by the constructor and not stored in the Bundle, so every fromBundle caller has to
     * pass it in again.
     */
    private final String ownerId;

    /**
     * Keys shared by fromBundle and toBundle; renaming one on only one side makes the read fall
     * back to its default value.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_ICON = "icon";
    private static final String KEY_ICON_WIDTH = "icon_width";
    private static final String KEY_ICON_HEIGHT = "icon_height";
    private static final String KEY_ANCHOR = "anchor";
    private static final String KEY_ARROW_DIRECTION = "arrowDirection";
    private static final String KEY_ENABLE_MOVEMENT_METHOD = "enableMovementMethod";
    private static final String KEY_AUTO_FOCUS = "autoFocus";
    private static final String KEY_ACC_TEXT = "accText";

    public ConfPopupOptions(String ownerId) {
        this.ownerId = ownerId;
    }

    // display duration
    long duration = 3 * 1000L;
    /**
     * Package-private fields whose defaults match the fallbacks fromBundle uses: "" for title and
     * message, 0 for the int fields, false for enableMovementMethod and true for autoFocus.
     */
    String title = "";
    String message = "";
    /**
     * Only one of message and messageText is written to or read from a bundle, chosen by
     * enableMovementMethod; the other keeps whatever value it had, "" on a fresh object.
     */
    CharSequence messageText = "";
    int icon = 0;
    int iconWidth = 0;
    int iconHeight = 0;
    int anchor = 0;
    int arrowDirection = 0;
    boolean enableMovementMethod = false;
    String accText = "";
    boolean autoFocus = true;

    /**
     * Reads the movement-method flag before the message because the flag chooses the getter. For
     * example, a bundle from toBundle with enableMovementMethod true fills messageText from
     * getCharSequence, and message stays "".
     */
    public static ConfPopupOptions fromBundle(Bundle bundle, String ownerId) {
        ConfPopupOptions popupOptions = new ConfPopupOptions(ownerId);
        popupOptions.setTitle(bundle.getString(KEY_TITLE, ""));
        boolean enableMovementMethod = bundle.getBoolean(KEY_ENABLE_MOVEMENT_METHOD, false);
        if(enableMovementMethod){
            popupOptions.setMessageText(bundle.getCharSequence(KEY_MESSAGE, ""));
        }else{
            popupOptions.setMessage(bundle.getString(KEY_MESSAGE, ""));
        }
        popupOptions.setEnableMovementMethod(enableMovementMethod);
        // getInt returns 0 for an absent key, so a bundle without these keys leaves icon, size,
        // anchor and arrow at their 0 defaults.
        popupOptions.setIcon(bundle.getInt(KEY_ICON));
        popupOptions.setIconWidth(bundle.getInt(KEY_ICON_WIDTH));
        popupOptions.setIconHeight(bundle.getInt(KEY_ICON_HEIGHT));
        // Read without a fallback, so when KEY_ACC_TEXT is absent accText becomes null rather than
        // the field's "" default.
        popupOptions.setAccText(bundle.getString(KEY_ACC_TEXT));
        popupOptions.setAnchor(bundle.getInt(KEY_ANCHOR));
        popupOptions.setArrowDirection(bundle.getInt(KEY_ARROW_DIRECTION));
        // The fallback is true to match the field default, so a bundle without KEY_AUTO_FOCUS
        // still requests focus.
        popupOptions.setAutoFocus(bundle.getBoolean(KEY_AUTO_FOCUS, true));
        return popupOptions;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Builds a fresh Bundle that fromBundle can read back into an equal set of options, except
     * duration, which is not stored.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        // If enableMovementMethod is false and only messageText was set, the text is dropped and
        // message ("" by default) is written in its place.
        if(enableMovementMethod){
            bundle.putCharSequence(KEY_MESSAGE, messageText);
        }else{
            bundle.putString(KEY_MESSAGE, message);
        }
        bundle.putInt(KEY_ICON, icon);
        bundle.putInt(KEY_ICON_WIDTH, iconWidth);
        bundle.putInt(KEY_ICON_HEIGHT, iconHeight);
        bundle.putString(KEY_ACC_TEXT, accText);
        bundle.putInt(KEY_ANCHOR, anchor);
        bundle.putInt(KEY_ARROW_DIRECTION, arrowDirection);
        bundle.putBoolean(KEY_ENABLE_MOVEMENT_METHOD, enableMovementMethod);
        bundle.putBoolean(KEY_AUTO_FOCUS, autoFocus);
        return bundle;
    }

    public void setIconHeight(int iconHeight) {
        this.iconHeight = iconHeight;
    }

    public CharSequence getMessageText() {
        return messageText;
    }

    public long getDuration() {
        return duration;
    }

    public int getIcon() {
        return icon;
    }

    public int getIconHeight() {
        return iconHeight;
    }

    public int getIconWidth() {
        return iconWidth;
    }

    public String getMessage() {
        return message;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getTitle() {
        return title;
    }

    public boolean getAutoFocus() {
        return autoFocus;
    }

    public boolean getEnableMovementMethod() {
        return enableMovementMethod;
    }

    public int getAnchor() {
        return anchor;
    }

    public int getArrowDirection() {
        return arrowDirection;
    }

    public void setIconWidth(int iconWidth) {
        this.iconWidth = iconWidth;
    }

    public void setArrowDirection(int arrowDirection) {
        this.arrowDirection = arrowDirection;
    }

    public void setEnableMovementMethod(boolean enableMovementMethod) {
        this.enableMovementMethod = enableMovementMethod;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setMessageText(CharSequence messageText) {
        this.messageText = messageText;
    }

    public String getAccText() {
        return accText;
    }

    public void setAccText(String accText) {
        this.accText = accText;
    }

    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }
}
